#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that it copied to target/aar/<scope>: their
# classes join target/classes (target/test-classes for test-scoped ones), and their res/ dirs are
# compiled with the app's into target/app.apk, which Robolectric loads. R is generated only for
# the library packages whose classes use their own R; the app's R is src/main/java's R.java.
set -eu
t=target; res=(-S src/main/res); pkgs=()
for aar in $t/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")"); d=$t/aar/x/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  [ "$scope" = test ] && continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -qa "${pkg//.//}/R\\$" && pkgs+=("$pkg")
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/app.apk -J $t/generated-sources/r \
  --custom-package "${pkgs[0]}" --extra-packages "$(IFS=:; echo "${pkgs[*]:1}")"
