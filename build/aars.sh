#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar. Their classes go to target/classes, where the
# compiler sees them (pom.xml moves them to target/androidx once the tests are compiled). From their
# resources aapt makes the R classes that hosting a Fragment loads at run time: tests only, in
# target/r-classes.
set -e
cd target
rm -rf aar-res r r-classes
mkdir -p aar-res r r-classes
res= packages=
for aar in aar/*.aar; do
    dir=aar-res/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d classes
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
done
# This aapt takes ids only as <item type="id">, and its framework lacks android:lStar.
find aar-res -path '*/res/*' -name '*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
echo '<manifest package="com.ixtenor.maoqiqi.viewmodel"/>' > r/AndroidManifest.xml
aapt package -m -J r -M r/AndroidManifest.xml $res --auto-add-overlay \
    --extra-packages "${packages#:}" -I /usr/share/android-framework-res/framework-res.apk
javac -d r-classes $(find r -name R.java)
