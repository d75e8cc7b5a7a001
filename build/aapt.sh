#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes into target/classes) and runs aapt: the R classes of
# the app, of com.book and of each support package, and the resource apk (with the assets) that
# Robolectric reads.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=(-S src/main/res)
packages=com.book
for f in $t/aar-files/*.aar; do
    d=$t/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
rm -rf $t/classes/META-INF
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.ap_
