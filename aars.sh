#!/bin/sh
# Run by the build (pom.xml, generate-sources): unpacks each resolved AAR listed in target/aars,
# puts its classes on the class path (Robolectric's androidx.test ones on the test class path only),
# has aapt make the app's apk and every package's R from all res/ folders, and compiles those R.
set -e
cd target
mkdir -p classes test-classes gen
res=
pkgs=
for aar in $(sed -n 's/^[^=]*:aar=//p' aars); do
    dir=aar$aar
    out=classes
    case $aar in */androidx/test/*) out=test-classes ;; esac
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $out
    if [ $out = classes ] && [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -J gen -F app.apk
javac -nowarn -d classes $(find gen -name R.java)
