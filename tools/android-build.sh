#!/bin/sh
# Android build steps Maven cannot do itself. Run by exec-maven-plugin in generate-sources:
#   tools/android-build.sh <basedir> <build dir> <java.home>
# 1. explode AARs copied by maven-dependency-plugin (target/aars/{main,test}/*.aar),
#    put their classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes
# 2. aapt (v1, Debian) -> R.java for app + every AAR package, and resources.ap_ for Robolectric
# 3. gcc -> target/native/libnative-lib.so (JNI, src/main/cpp)
set -eu
BASE=$1; OUT=$2; JAVA_HOME_DIR=$3
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || {
  echo "need Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1; }

X=$OUT/aar-exploded; GEN=$OUT/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$OUT/classes" "$OUT/test-classes" "$OUT/native"

# --- 1. AARs ---------------------------------------------------------------
RES_ARGS=""; PKGS=""
for scope in main test; do
  [ $scope = main ] && dest=$OUT/classes || dest=$OUT/test-classes
  for aar in "$OUT"/aars/$scope/*.aar; do
    [ -f "$aar" ] || continue
    d=$X/$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
    if [ $scope = main ]; then
      [ -d "$d/res" ] && RES_ARGS="$RES_ARGS -S $d/res"
      PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
  done
done
# aapt v1 does not know the <id name="x"/> short form used by newer AARs
grep -rl '<id name=' "$X"/*/res 2>/dev/null | xargs -r sed -i -E \
  's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
# R classes for every library package whose R is referenced by some AAR class
EXTRA=""
# androidx.cardview's R is src/main/java/androidx/cardview/R.java, kept as written (public.xml fixes its ids)
for p in $PKGS; do
  [ "$p" = androidx.cardview ] && continue
  if grep -rqaF --include='*.class' "$(echo "$p" | tr . /)/R\$" "$OUT/classes"; then EXTRA="$EXTRA:$p"; fi
done
EXTRA=${EXTRA#:}

# --- 2. aapt ---------------------------------------------------------------
ASSETS=""; [ -d "$BASE/src/main/assets" ] && ASSETS="-A $BASE/src/main/assets"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $RES_ARGS $ASSETS \
  -I $FRAMEWORK \
  -J "$GEN" ${EXTRA:+--extra-packages $EXTRA} \
  -F "$OUT/resources.ap_"

# copy-dependencies re-copies next build: no stale AAR versions are left behind
rm -rf "$OUT/aars"

# --- 3. JNI ----------------------------------------------------------------
if [ -d "$BASE/src/main/cpp" ]; then
  gcc -shared -fPIC -O2 -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" \
    -o "$OUT/native/libnative-lib.so" "$BASE"/src/main/cpp/*.c
fi
