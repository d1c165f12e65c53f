#!/bin/bash
# Android resource step for a Maven build (no Gradle, no Android SDK).
#  1. unpack each AAR that maven-dependency-plugin copied to target/aar-files (main) and
#     target/test-aar-files (test-only) into target/aars/<name>/ and target/test-aars/<name>/
#  2. extract each AAR's classes.jar (+ libs/*.jar) into target/classes or target/test-classes,
#     so javac, kotlinc and surefire see them (Maven itself puts no AAR on a class path)
#  3. run Debian's aapt (v1) over src/main/res + every AAR's res (and all assets) against Debian's framework-res.apk:
#     R.java for the app package and every AAR package -> target/generated-sources/r
#     resource apk (binary manifest + resources.arsc) -> target/<apk name>
# Usage: android-res.sh <basedir> <builddir> <app package> <apk name>
set -euo pipefail
base=$1; build=$2; app_pkg=$3; apk=$build/$4
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # <dir of .aar files> <unpack root> <class output dir>
  local src=$1 root=$2 out=$3
  mkdir -p "$root" "$out"
  [ -d "$src" ] || return 0
  for f in "$src"/*.aar; do
    [ -e "$f" ] || continue
    local d=$root/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
  done
  rm -f "$out/module-info.class"
}
unpack "$build/aar-files" "$build/aars" "$build/classes"
unpack "$build/test-aar-files" "$build/test-aars" "$build/test-classes"

gen=$build/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
# -S order = precedence: the app's res first (its values win over a library's), then each AAR's.
args=(-S "$base/src/main/res")
pkgs=()
for dir in "$build"/aars/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    args+=(-S "$dir/res")
  fi
  # every AAR with resources gets its own R class (same ids) via --extra-packages
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# assets: the app's own, then each AAR's (aapt v1 takes one -A dir)
assets=$build/merged-assets
rm -rf "$assets"; mkdir -p "$assets"
for a in "$build"/aars/*/assets "$base/src/main/assets"; do
  [ -d "$a" ] && cp -r "$a"/. "$assets"/
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app_pkg" | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${args[@]}" \
  -I "$fw" \
  -A "$assets" \
  -J "$gen" \
  ${extra:+--extra-packages "$extra"} \
  -F "$apk"
echo "aapt: $(find "$gen" -name R.java | wc -l) R.java files, $(( ${#args[@]} / 2 )) res dirs, apk $(stat -c %s "$apk") bytes"
