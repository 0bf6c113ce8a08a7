#!/usr/bin/env bash
# initialize, after android-prep: rewrites the support-library references of ARouter's classes to AndroidX,
# as Gradle's Jetifier did (build/Jetify.java).
set -euo pipefail
BASEDIR=$1; TARGET=$2; JAVA_HOME_=$3
ASM=$(ls "$TARGET"/jetify-tools/*.jar | paste -sd:)
"$JAVA_HOME_/bin/java" -cp "$ASM" "$BASEDIR/build/Jetify.java" "$TARGET/classes/com/alibaba/android/arouter"
