#!/usr/bin/env bash
# Build step run by Maven (antrun, phase generate-sources): explodes the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class paths,
# compiles res/ with aapt2 and links it with the AARs' res into target/resources.ap_,
# writing R for the app's packages and for each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aapt $T/generated-sources/r
mkdir -p $T/aapt/aar $T/aapt/lstar/res/values $T/generated-sources/r $T/classes $T/test-classes

libs=()
pkgs="app:app.ui:app.common"
for aar in $T/aar/main/*.aar; do
    n=$(basename "$aar" .aar)
    d=$T/aapt/aar/$n
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        aapt2 compile --dir "$d/res" -o $T/aapt/$n.zip
        libs+=(-R $T/aapt/$n.zip)
    fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
# AARs that only the tests bring (androidx.test): classes on the test class path
for aar in $T/aar/test/*.aar; do
    d=$T/aapt/aar/test-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes -x 'META-INF/*' 2>/dev/null || true
done

# framework-res.apk is API 29; androidx.core's res also needs android:attr/lStar (API 31)
cat > $T/aapt/lstar/AndroidManifest.xml <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > $T/aapt/lstar/res/values/attrs.xml <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt2 compile --dir $T/aapt/lstar/res -o $T/aapt/lstar.zip
aapt2 link -x -o $T/aapt/lstar.apk --manifest $T/aapt/lstar/AndroidManifest.xml -I $FRAMEWORK $T/aapt/lstar.zip

aapt2 compile --dir src/main/res -o $T/aapt/app.zip
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK -I $T/aapt/lstar.apk \
    --manifest src/main/AndroidManifest.xml --java $T/generated-sources/r \
    --custom-package com.drasazo.videosticker --extra-packages "$pkgs" \
    --auto-add-overlay "${libs[@]}" -R $T/aapt/app.zip
