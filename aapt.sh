#!/bin/bash
# Unpack every AAR that maven-dependency-plugin copied to target/aars, put its classes on the
# class path (target/classes), and compile all resources with aapt into R.java files + a resource APK.
set -euo pipefail
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
S=(-S src/main/res)
PKGS=
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then S+=(-S "$d/res"); fi
  # an R class for each library whose code may use one (R.txt absent or non-empty)
  if [ ! -e "$d/R.txt" ] || [ -s "$d/R.txt" ]; then
    PKGS+=${PKGS:+:}$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$PKGS" \
  -F $T/resources.ap_
