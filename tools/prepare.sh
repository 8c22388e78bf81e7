#!/usr/bin/env bash
# Prepares the sources, AAR dependencies and Android resources for a plain Maven build (no Android SDK, no Gradle).
#
# Called by exec-maven-plugin in the generate-sources phase, after maven-dependency-plugin's
# build-classpath goal wrote the resolved .aar paths to <build>/aar/main.txt (runtime scope)
# and <build>/aar/test.txt (test scope).
#
#  0. copies src/main/java, less the files that build/left-out.txt names (tar globs, relative to
#     src/main/java; # starts a comment), to <build>/app-src, which both kotlinc and javac compile;
#     and src/test/java less the same list to <build>/test-src
#  1. unzips every AAR into <build>/aar/NN-name/ (classes.jar, libs/*.jar, res/, assets/, AndroidManifest.xml, R.txt)
#  2. extracts the classes of the main AARs into <build>/classes (javac, kotlinc and surefire all have
#     that directory on their classpath) and those of test-only AARs (androidx.test:monitor and
#     espresso-idling-resource, which Robolectric depends on as AARs) into <build>/test-classes
#  3. makes AAR res digestible for aapt v1 (see the comments below)
#  4. runs aapt v1 (Debian package "aapt") once over app res + AAR res: R.java for the app package and for
#     the package of every AAR with a non-empty R.txt (--extra-packages), and the resources apk
#     <build>/aapt/resources.ap_ that Robolectric loads (test_config.properties: android_resource_apk)
#
# Usage: prepare.sh <project basedir> <project build directory> [<left-out list>]
# Env:   AAPT (default aapt), ANDROID_FRAMEWORK_RES (default Debian's API 29 framework-res.apk),
#        MAX_RES_API (default 29: AAR res folders qualified -vNN with NN > 29 are dropped)
set -euo pipefail

BASE=$1
OUT=$2
LEFT_OUT=${3:-$BASE/build/left-out.txt}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MAX_RES_API=${MAX_RES_API:-29}

command -v "$AAPT" >/dev/null || { echo "prepare: '$AAPT' not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "prepare: $FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

APP_SRC=$OUT/app-src
rm -rf "$APP_SRC" && mkdir -p "$APP_SRC"
grep -v '^[[:space:]]*\(#\|$\)' "$LEFT_OUT" > "$OUT/left-out.lst" || true
tar -C "$BASE/src/main/java" --exclude-from="$OUT/left-out.lst" -cf - . | tar -C "$APP_SRC" -xf -
# the tests of left-out code wait with it: the same list applies to src/test/java (-> <build>/test-src)
rm -rf "$OUT/test-src" && mkdir -p "$OUT/test-src"
if [ -d "$BASE/src/test/java" ]; then
  tar -C "$BASE/src/test/java" --exclude-from="$OUT/left-out.lst" -cf - . | tar -C "$OUT/test-src" -xf -
fi

WORK=$OUT/aar
GEN=$OUT/generated-sources/aapt
mkdir -p "$WORK" "$OUT/classes" "$OUT/test-classes" "$OUT/aapt"
rm -rf "$WORK"/[0-9]* "$GEN"
mkdir -p "$GEN"

aar_list() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t MAIN < <(aar_list "$WORK/main.txt")
mapfile -t ALL < <(aar_list "$WORK/test.txt")

# unzip_aar <aar> <dir> <classes-target>
unzip_aar() {
  local aar=$1 dir=$2 target=$3 jar
  mkdir -p "$dir"
  unzip -qq -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$target"; fi
  done
  rm -f "$target/META-INF/MANIFEST.MF"
}

has_files() { [ -d "$1" ] && [ -n "$(find "$1" -type f -print -quit)" ]; }

RES_ARGS=()
ASSET_ARGS=()
PKGS=()
n=0
for aar in "${MAIN[@]}"; do
  n=$((n + 1))
  dir=$(printf '%s/%02d-%s' "$WORK" "$n" "$(basename "$aar" .aar)")
  unzip_aar "$aar" "$dir" "$OUT/classes"
  if [ -d "$dir/res" ]; then
    # aapt v1 cannot compile resources that need a newer framework than FRAMEWORK_RES (e.g. material's
    # values-v31 refers to @android:color/system_* from API 31): drop res/*-vNN folders with NN > MAX_RES_API
    while IFS= read -r d; do
      api=${d##*-v}
      if [ "$api" -gt "$MAX_RES_API" ]; then
        echo "prepare: dropping $(basename "$dir")/res/$(basename "$d") (API $api > $MAX_RES_API)"
        rm -rf "$d"
      fi
    done < <(find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v[0-9]+$')
    # aapt2-era AAR values that aapt v1 rejects:
    #  <id name="x"/>  -> <item type="id" name="x"/>        ("Found tag id where item is expected")
    #  <attr format="dimension" name="android:foo"/> in a declare-styleable -> drop the format
    #                                                       ("Attribute "android:foo" has already been defined")
    #  <dimen name="x">30%</dimen> -> <item name="x" type="dimen" format="fraction">30%</item>
    #                                                       ("Fraction types not allowed")
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    #  forward references to ids declared further down a layout (aapt2 allows them, aapt v1 does not):
    #  "@id/x" -> "@+id/x" outside values*/        ("No resource found that matches the given name")
    find "$dir/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    if has_files "$dir/res"; then RES_ARGS+=(-S "$dir/res"); fi
  fi
  if has_files "$dir/assets"; then ASSET_ARGS+=(-A "$dir/assets"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
  fi
done

# test-only AARs (in the test list but not in the main list): classes only
for aar in "${ALL[@]}"; do
  case " ${MAIN[*]} " in *" $aar "*) continue ;; esac
  n=$((n + 1))
  dir=$(printf '%s/%02d-%s' "$WORK" "$n" "$(basename "$aar" .aar)")
  unzip_aar "$aar" "$dir" "$OUT/test-classes"
  if has_files "$dir/res"; then
    echo "prepare: WARNING test-only AAR $(basename "$aar") has resources; they are not compiled" >&2
  fi
done

APP_ASSETS=()
if [ -d "$BASE/src/main/assets" ]; then APP_ASSETS=(-A "$BASE/src/main/assets"); fi
# packages the code reads an R from besides the app's and the AARs': a white-label variant's and androidx.room's
PKGS+=(com.sysiq.brambleschildcare androidx.room)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
echo "prepare: ${#MAIN[@]} main AARs, $((${#ALL[@]} - ${#MAIN[@]})) test-only AARs, $((${#RES_ARGS[@]} / 2)) AAR res dirs; R.java for the app and: $EXTRA"

# -S order = overlay priority: app res first, then the AARs in Maven's resolution order
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  "${APP_ASSETS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$OUT/aapt/resources.ap_"
