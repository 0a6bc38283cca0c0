#!/usr/bin/env bash
# Puts the AARs' classes where javac and Robolectric see them (target/classes), then runs Debian's aapt:
# R classes for the app and each AAR with resources, and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aars $T/generated-sources/r src/main/assets
# unzip's 11 is "nothing matched": an AAR whose classes.jar is empty
unjar() { unzip -qo "$1" -d $T/classes || [ $? = 11 ]; }
res=()
pkgs=()
for a in $T/aar-files/*.aar; do
    d=$T/aars/$(basename "$a" .aar)/
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
        if [ -f "$j" ]; then unjar "$j"; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
