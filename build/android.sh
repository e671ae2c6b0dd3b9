#!/usr/bin/env bash
# Maven can't use an AAR: put each one's classes.jar on the class path (test-scope ones, androidx.*,
# on the test class path), and link src/main/res with every AAR's res/ through aapt, which writes R.
set -euo pipefail
target=$1 framework=$2
mkdir -p "$target/aar" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
res=(-S src/main/res) packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar) dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"; fi
  out="$target/classes"; case "$name" in androidx.*) out="$target/test-aar-classes";; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  case "$name" in androidx.*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
