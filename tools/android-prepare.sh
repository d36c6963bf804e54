#!/usr/bin/env bash
# Prepares an Android (AAR-based) project for a plain Maven + Robolectric build.
# Run by exec-maven-plugin in the generate-sources phase, after maven-dependency-plugin
# has copied the AAR dependencies to $T/aar/main (compile+runtime scope) and $T/aar/test
# (test-only scope).  Needs: bash, unzip, perl, aapt (Debian package "aapt") and
# /usr/share/android-framework-res/framework-res.apk (Debian package "android-framework-res").
#
#  1. unzips every AAR; puts its classes.jar (+ libs/*.jar) contents into target/classes
#     (main AARs) or target/test-classes (test-only AARs), so javac, kotlinc and surefire
#     see them (Maven itself puts no AAR on a class path);
#  2. copies each main AAR's res/ to $T/aar/res/<name> and rewrites there, with
#     tools/aar-res-fix.pl, the aapt2-only constructs that Debian's aapt (v1) rejects;
#  3. runs aapt: R.java for the app package + every AAR package that has resources
#     (--extra-packages) into $T/generated-sources/r, and the binary resource APK
#     $T/app-resources.ap_ that Robolectric loads (test_config.properties points at it).
set -euo pipefail

BASEDIR=${1:?basedir}
T=${2:?build directory}
APP_PKG=${3:?app package}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
FRAMEWORK_API=${ANDROID_FRAMEWORK_API:-29}   # Debian 12's android-framework-res is Android 10

command -v "$AAPT" >/dev/null || { echo "android-prepare: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-prepare: $FRAMEWORK missing (apt-get install -y android-framework-res)" >&2; exit 1; }

X=$T/aar/x            # unzipped AARs
RES=$T/aar/res        # sanitized copies of the AARs' res folders
GEN=$T/generated-sources/r
rm -rf "$X" "$RES" "$GEN"
mkdir -p "$X" "$RES" "$GEN" "$T/classes" "$T/test-classes"

res_args=()
pkgs=()

unpack() { # <aar file> <classes destination> <main|test>
  local aar=$1 dest=$2 kind=$3 name d pkg
  name=$(basename "$aar" .aar)
  d=$X/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  fi
  [ "$kind" = main ] || return 0
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    cp -r "$d/res" "$RES/$name"
    # drop folders for API levels above the framework aapt links against (values-v31, ...):
    # they may name framework resources it lacks (@android:color/system_neutral1_1000 ...)
    for q in "$RES/$name"/*-v[0-9]*; do
      [ -d "$q" ] && [ "${q##*-v}" -gt "$FRAMEWORK_API" ] && rm -rf "$q"
    done
    res_args+=(-S "$RES/$name")
    pkg=$(perl -0777 -ne 'print $1 if /<manifest\b[^>]*?\bpackage="([^"]+)"/s' "$d/AndroidManifest.xml")
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && pkgs+=("$pkg")
  fi
  return 0
}

shopt -s nullglob
for aar in "$T"/aar/main/*.aar; do unpack "$aar" "$T/classes" main; done
for aar in "$T"/aar/test/*.aar; do
  [ -f "$T/aar/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes" test
done

# aapt2-only constructs -> aapt1 (see tools/aar-res-fix.pl); also declares every id used
mkdir -p "$RES/_ids/values"
lib_dirs=()
for ((i = 1; i < ${#res_args[@]}; i += 2)); do lib_dirs+=("${res_args[$i]}"); done
perl "$(dirname "$0")/aar-res-fix.pl" "$RES/_ids/values/ids.xml" "$BASEDIR/src/main/res" "${lib_dirs[@]}"
res_args+=(-S "$RES/_ids")

extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi
assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" "${extra[@]}" \
  -F "$T/app-resources.ap_"

echo "android-prepare: $(ls "$T"/aar/main/*.aar 2>/dev/null | wc -l) main AARs, R for $APP_PKG + ${#pkgs[@]} library packages, resources in $T/app-resources.ap_"
