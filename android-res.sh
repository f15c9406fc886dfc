#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies has put
# every AAR of the build (compile and test scope) in TARGET/aar; TARGET is the build folder ($1, else target). Needs Debian's aapt,
# android-framework-res and unzip.
#  1. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes, where javac and the tests see them;
#  2. compiles src/main/res + every AAR's res/ with aapt into target/resources.ap_, and writes R.java for the
#     app and for every AAR's package (android.support.v7.appcompat.R, android.support.design.R, ...);
#  3. points Robolectric at resources.ap_ (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
B=${1:-$PWD/target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] ||
  { echo "need: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
rm -rf "$B/aar-x" "$B/generated-sources/r"
mkdir -p "$B/aar-x" "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"

res=() pkgs=()
for aar in "$B"/aar/*.aar; do
  d=$B/aar-x/$(basename "$aar" .aar)
  unzip -qqo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    # exit 11: nothing but META-INF in the jar (support-v4's classes.jar is empty)
    [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d "$B/classes" 2>/dev/null || [ $? -eq 11 ]; }
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# First -S wins: the app's res override the libraries'. --auto-add-overlay lets later -S dirs add resources.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -F "$B/resources.ap_" -J "$B/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"

echo "android_resource_apk=$B/resources.ap_" > "$B/test-classes/com/android/tools/test_config.properties"
