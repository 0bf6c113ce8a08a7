#!/usr/bin/env bash
# initialize: source set (src/main/java less build/excluded.txt), AAR classes into target/classes,
# aapt → R.java for the app package, its own packages and every AAR package, plus resources.ap_ for Robolectric.
set -euo pipefail
BASEDIR=$1; TARGET=$2; APP_PACKAGE=$3; OWN_EXTRA=${4:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install -y android-framework-res" >&2; exit 1; }
CLASSES=$TARGET/classes; GEN=$TARGET/generated-sources/r; SOURCES=$TARGET/sources/main
mkdir -p "$CLASSES" "$GEN" "$TARGET/test-classes/com/android/tools" "$TARGET/aars"

# The build's sources: every file under src/main/java that build/excluded.txt does not name
# (a line is a file or a folder ending in /, relative to src/main/java; # starts a comment).
rm -rf "$SOURCES"; mkdir -p "$SOURCES"
excluded=$(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASEDIR/build/excluded.txt" | grep -v '^$' || true)
(cd "$BASEDIR/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) |
while read -r f; do
  skip=
  while read -r e; do
    [ -z "$e" ] && continue
    case "$e" in */) [[ "$f" == "$e"* ]] && { skip=1; break; } ;; *) [ "$f" = "$e" ] && { skip=1; break; } ;; esac
  done <<<"$excluded"
  [ -n "$skip" ] && continue
  mkdir -p "$SOURCES/$(dirname "$f")"; ln -s "$BASEDIR/src/main/java/$f" "$SOURCES/$f"
done
# plus the app-side stand-ins of stubs/main/java (README, "Stand-ins")
[ -d "$BASEDIR/stubs/main/java" ] && (cd "$BASEDIR/stubs/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') |
while read -r f; do mkdir -p "$SOURCES/$(dirname "$f")"; ln -s "$BASEDIR/stubs/main/java/$f" "$SOURCES/$f"; done

res_args=(-S "$BASEDIR/src/main/res"); assets=(); [ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")
pkgs=(); [ -n "$OWN_EXTRA" ] && IFS=: read -r -a pkgs <<<"$OWN_EXTRA"
for f in "$TARGET"/aar-files/*.aar; do                      # stale versions stay there until `mvn clean`
  aar="$TARGET/aars/$(basename "$f" .aar)"; [ -d "$aar" ] || unzip -qo "$f" -d "$aar"
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$CLASSES"; done
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res_args+=(-S "$aar/res")
  [ -d "$aar/assets" ] && [ -n "$(ls -A "$aar/assets")" ] && assets+=(-A "$aar/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
# Umeng's jar carries Java 7 classes without stack map frames (Android's runtime never reads them). They are
# unpacked into target/classes, which comes first on the class path, as Java 6 classes: the JVM verifies
# those by type inference instead.
for jar in $(tr ':' '\n' < "$TARGET/main.classpath" | grep '/com/umeng/umsdk/'); do
  unzip -qo "$jar" 'com/*' -d "$CLASSES"
  unzip -Z1 "$jar" 'com/*.class' | while read -r c; do
    if [ "$(od -An -tx1 -j6 -N2 "$CLASSES/$c" | tr -d ' ')" = 0033 ]; then
      printf '\x00\x32' | dd of="$CLASSES/$c" bs=1 seek=6 conv=notrunc status=none
    fi
  done
done
rm -f "$CLASSES"/META-INF/MANIFEST.MF "$CLASSES"/META-INF/*.SF "$CLASSES"/META-INF/*.RSA "$CLASSES"/META-INF/*.DSA
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PACKAGE" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$BASEDIR/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${res_args[@]}" "${assets[@]}" -J "$GEN" --custom-package "$APP_PACKAGE" --extra-packages "$extra" -F "$TARGET/resources.ap_"
{
  echo "android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$TARGET/resources.ap_"
  echo "android_custom_package=$APP_PACKAGE"
} > "$TARGET/test-classes/com/android/tools/test_config.properties"
