#!/usr/bin/env bash
# Runs Debian's aapt over the app's res and every unpacked AAR's res: makes R for the app and
# the support libraries, and the resource apk that Robolectric loads.
set -eu
target=$1 apk=$2
base=$(cd "$(dirname "$0")/.." && pwd)
args=(-S "$base/src/main/res")
pkgs=()
for d in "$target"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${args[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$apk"
