#!/usr/bin/env bash
# Android part of the Maven build (run by antrun in generate-sources):
#  1. unpacks each AAR that Maven copied to target/aar-files into target/aar/<name>/ and its
#     classes.jar into target/classes (test-only AARs, target/aar-test-files, into target/test-classes);
#  2. mends the library res that Debian's aapt can't read;
#  3. links src/main/res with every library's res: R.java for the app and each library package
#     (target/generated-sources/r) and the resource APK Robolectric reads (target/resources.ap_);
#  4. builds each stubs/native/<name>.c (with the headers beside it) into target/native/lib<name>.so.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # aar, classes dir, unpack dir
  local aar=$1 out=$2 name dir
  name=$(basename "$aar" .aar); dir=$3/$name
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir" "$out"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
  done
  if [ -d "$dir/res/values" ]; then
    sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$dir"/res/values/*.xml
    sed -i -E 's#<attr format="dimension" name="(android:translation[XYZ])"#<attr name="\1"#g; s#<attr name="(android:translation[XYZ])" format="dimension"#<attr name="\1"#g' "$dir"/res/values/*.xml
  fi
  touch "$dir/.done"
}
for aar in $T/aar-files/*.aar; do unpack "$aar" $T/classes $T/aar; done
for aar in $T/aar-test-files/*.aar; do [ -f "$aar" ] && unpack "$aar" $T/test-classes $T/aar-test; done

# aapt: the app's res first, then each library's
args=(-S src/main/res)
pkgs=()
for dir in $T/aar/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${args[@]}" \
  -I $FRAMEWORK --auto-add-overlay --extra-packages "$extra" -F $T/resources.ap_

# where Robolectric finds the app
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=media.video.to.mp3.convert
android_merged_assets=$PWD/src/main/assets
EOF

# native stand-ins
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $T/native
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  name=$(basename "$c" .c); so=$T/native/lib$name.so
  [ "$so" -nt "$c" ] && [ -z "$(find stubs/native -name '*.h' -newer "$so")" ] && continue
  libs=(-lm -lpthread)
  grep -q SoundTouchDLL.h "$c" && libs+=(-lSoundTouchDll)
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$so" "$c" "${libs[@]}"
done
