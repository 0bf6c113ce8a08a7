#!/usr/bin/env bash
# initialize, after android-prep: rewrites the support-library references of ARouter's and BGABanner's classes to AndroidX,
# as Gradle's Jetifier did (build/Jetify.java).
set -euo pipefail
BASEDIR=$1; TARGET=$2; JAVA_HOME_=$3
ASM=$(ls "$TARGET"/jetify-tools/*.jar | paste -sd:)
"$JAVA_HOME_/bin/java" -cp "$ASM" "$BASEDIR/build/Jetify.java" "$TARGET/classes/com/alibaba/android/arouter"
"$JAVA_HOME_/bin/java" -cp "$ASM" "$BASEDIR/build/Jetify.java" "$TARGET/classes/cn/bingoogolapple"
# arouter-compiler (kapt's processor, build/kotlinc.sh): unpacked into kapt-ap/ and rewritten the same way
for jar in "$TARGET"/kapt-ap-orig/*.jar; do
  [ -f "$jar" ] || continue
  out="$TARGET/kapt-ap/$(basename "$jar" .jar)"; rm -rf "$out"; mkdir -p "$out"; (cd "$out" && unzip -qo "$jar")
  "$JAVA_HOME_/bin/java" -cp "$ASM" "$BASEDIR/build/Jetify.java" "$out"
done
