#!/usr/bin/env bash
# Resource step for the Maven build (run by maven-antrun-plugin in generate-sources).
#   aapt-gen.sh <basedir> <builddir> <app-package> [framework-res.apk]
# In:  <basedir>/src/main/{AndroidManifest.xml,res,assets}, <builddir>/aar/main/** (unpacked AARs)
# Out: <builddir>/generated-sources/r/**/R.java   (app R + one R per AAR package)
#      <builddir>/app.ap_                          (binary resources.arsc + compiled xml, for Robolectric)
#      <builddir>/generated-test-resources/com/android/tools/test_config.properties
set -euo pipefail
BASE=$1; OUT=$2; APP_PKG=$3
FW=${4:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "framework apk $FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

GEN=$OUT/generated-sources/r
CFG=$OUT/generated-test-resources/com/android/tools
rm -rf "$GEN"; mkdir -p "$GEN" "$CFG"

# AAR resources are written for aapt2; make them acceptable to aapt v1 (once per unpacked AAR)
FWATTRS=$OUT/aar/framework-attrs.txt
"$AAPT" dump resources "$FW" | sed -nE 's/^ +spec resource 0x0101[0-9a-f]{4} android:attr\/([A-Za-z0-9_]+):.*/\1/p' | sort -u > "$FWATTRS"
todo=()
for d in "$OUT"/aar/main/*/; do
  [ -d "$d/res" ] && [ ! -e "$d/.resfixed" ] && todo+=("$d/res")
  # API 31+ folders that need framework resources (android:lStar, system_neutral*) that the API 29
  # framework lacks go: their base folders apply
  grep -lrsE 'android:lStar|@android:color/system_' "$d"/res/*-v3[1-9]* | xargs -r -n1 dirname | sort -u | xargs -r rm -rf || true
done
if [ ${#todo[@]} -gt 0 ]; then
  java "$(dirname "$0")/AarResFix.java" "$FWATTRS" "${todo[@]}"
  for r in "${todo[@]}"; do touch "$(dirname "$r")/.resfixed"; done
fi

resargs=(-S "$BASE/src/main/res")
# every unpacked AAR (Maven resolution order is lost; sort by path for a stable order)
while IFS= read -r man; do
  d=$(dirname "$man")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    resargs+=(-S "$d/res")
  fi
done < <(find "$OUT/aar/main" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)

assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

mkdir -p "$OUT/aapt"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  "${resargs[@]}" "${assets[@]}" \
  --custom-package "$APP_PKG" --output-text-symbols "$OUT/aapt" \
  -J "$GEN" -F "$OUT/app.ap_"
# R classes of the AAR packages: only each AAR's own R.txt symbols (aapt --extra-packages would put
# every resource into every package: ~50 MB of source per 20 AARs)
# R classes of the project's own packages that import R (com.dratalor.account.main, ...): the
# symbols each needs are listed in tools/extra-r/<package>.txt (R.txt lines) and read like an AAR's
extra=()
for f in "$(dirname "$0")"/extra-r/*.txt; do
  [ -f "$f" ] || continue
  d=$OUT/extra-r/$(basename "$f" .txt); mkdir -p "$d"; cp "$f" "$d/R.txt"
  echo "<manifest package=\"$(basename "$f" .txt)\"/>" > "$d/AndroidManifest.xml"
  extra+=("$d/")
done
java "$(dirname "$0")/LibR.java" "$OUT/aapt/R.txt" "$GEN" "$APP_PKG" "$OUT"/aar/main/*/ "${extra[@]}"

cat > "$CFG/test_config.properties" <<CFGEOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/app.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=$APP_PKG
CFGEOF
echo "aapt: $(( ${#resargs[@]} / 2 )) res dirs -> $OUT/app.ap_, R classes in $GEN"
