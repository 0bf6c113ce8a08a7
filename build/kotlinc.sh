#!/usr/bin/env bash
# process-sources / process-test-sources: the Kotlin compiler in a forked JVM, with the kotlin-android-extensions plugin
# (synthetic views from src/main/res/layout). Java sources are given as Java roots; javac compiles them afterwards.
set -euo pipefail
SCOPE=$1; BASEDIR=$2; TARGET=$3; APP_PACKAGE=$4; JAVA_HOME_=$5; MODULE=${6:-app}
KOUT=$TARGET/kotlin-classes/$SCOPE            # not target/classes: kotlinc misreads the AAR classes there as output
rm -rf "$KOUT"; mkdir -p "$KOUT"
if [ "$SCOPE" = main ]; then
  OUT=$TARGET/classes; CP="$TARGET/classes:$(cat "$TARGET/main.classpath")"; EXTRA=()
  SRC=("$TARGET/sources/main" "$TARGET/generated-sources/r")
  [ -d "$TARGET/generated-sources/protobuf/java" ] && SRC+=("$TARGET/generated-sources/protobuf/java")
else
  OUT=$TARGET/test-classes; CP="$TARGET/test-classes:$TARGET/classes:$(cat "$TARGET/test.classpath")"
  SRC=("$BASEDIR/src/test/java"); EXTRA=(-Xfriend-paths="$TARGET/classes")
  [ -d "$BASEDIR/src/test/java" ] || exit 0
fi
# test-parameter-injector carries Kotlin 2.x metadata that crashes this kotlinc; surefire still has it
CP=$(tr ':' '\n' <<<"$CP" | grep -vE "${KOTLINC_CP_EXCLUDE:-/test-parameter-injector-[^/]*\.jar$}" | paste -sd:)
"$JAVA_HOME_/bin/java" ${KOTLINC_JAVA_OPTS:--Xmx3g} -cp "$(ls "$TARGET"/kotlinc/*.jar | paste -sd:)" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -module-name "$MODULE" -nowarn -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.annotation:warn \
  -Xplugin="$TARGET/kotlinc-plugins/kotlin-android-extensions.jar" \
  -P "plugin:org.jetbrains.kotlin.android:package=$APP_PACKAGE" \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$BASEDIR/src/main/res" \
  -P "plugin:org.jetbrains.kotlin.android:experimental=true" "${EXTRA[@]}" -cp "$CP" -d "$KOUT" "${SRC[@]}"
cp -a "$KOUT"/. "$OUT"/
