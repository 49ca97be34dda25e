#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after copy-dependencies put the AARs in target/aars/{main,test}.
# 1. unzip each AAR to target/aar/<scope>/<name>/; its classes.jar + libs/*.jar -> target/classes (test: target/test-classes)
# 2. aapt over src/main/res + AAR res: app R.java, target/resources.ap_, one R.java per library package (its R.txt only)
# 3. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE="$(cd "${1:-.}" && pwd)"; cd "$BASE"
T="$BASE/target"; GEN="$T/generated-sources/aapt"
FW="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
APP_PKG="${APP_PKG:-com.peltavio}"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
# AARs (file name groupId.artifactId-version.aar) whose res are NOT merged: the old support library repeats
# androidx attrs with other formats, which aapt rejects. Their classes are used; their R comes from androidx names.
NO_RES_RE="${NO_RES_RE:-^(com\.android\.support|android\.arch)\.}"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$GEN"

# 1. unzip AARs (copy-aar-test also copies the main ones: skip those), then their classes
for scope in main test; do
  for a in "$T"/aars/"$scope"/*.aar; do
    [ -f "$a" ] || continue
    [ "$scope" = test ] && [ -f "$T/aars/main/$(basename "$a")" ] && continue
    d="$T/aar/$scope/$(basename "$a" .aar)"
    [ "$d/.stamp" -nt "$a" ] && continue
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    # aapt v1 dialect for values written by aapt2: <id name="x"/> -> <item type="id" name="x"/>;
    # no format= on android: attrs inside declare-styleable
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    fi
    touch "$d/.stamp"
  done
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for d in "$T"/aar/"$scope"/*/; do
    [ -d "$d" ] || continue
    [ "$scope" = test ] && [ -d "$T/aar/main/$(basename "$d")" ] && continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      # exit 11 = nothing left after excluding META-INF (empty classes.jar, e.g. support-v4)
      unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
    done
  done
done

# 2. app res first (aapt v1 treats later -S dirs as overlays: the first match wins), then each AAR's res
res_args=()
[ -d "$BASE/src/main/res" ] && res_args+=(-S "$BASE/src/main/res")
for d in "$T"/aar/main/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] || continue
  [[ "$(basename "$d")" =~ $NO_RES_RE ]] && continue
  res_args+=(-S "${d}res")
done
# aapt v1 wants an id declared before a layout uses it as @id/x (aapt2 does not):
# declare every @+id/ of every res dir and every id in the AARs' R.txt in one more res dir
IDS="$T/aapt-ids/values"; mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  { for ((i=1; i<${#res_args[@]}; i+=2)); do
      grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[$i]}" --include='*.xml' | sed 's#@+id/##' || true
    done
    cat "$T"/aar/main/*/R.txt 2>/dev/null | awk '$2=="id"{print $3}'
  } | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/aapt1-ids.xml"
res_args+=(-S "$T/aapt-ids")

rm -rf "$GEN" "$T/aapt-symbols"; mkdir -p "$GEN" "$T/aapt-symbols"
asset_args=(); [ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" -I "$FW" \
  -J "$GEN" --output-text-symbols "$T/aapt-symbols" -F "$T/resources.ap_"

# R.java per library package: only the symbols its own R.txt names (as AGP does), with the app table's ids.
# (aapt --extra-packages gives every package every symbol: 142 MB of sources here, javac +25-35 s.)
APP_RTXT="$T/aapt-symbols/R.txt"; pkgs=()
for d in "$T"/aar/main/*/; do
  [ -d "$d" ] || continue
  has_res=0; [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && has_res=1
  [[ "$(basename "$d")" =~ $NO_RES_RE ]] && has_res=0
  lib_rtxt="${d}R.txt"
  if [ ! -s "$lib_rtxt" ]; then [ $has_res = 1 ] || continue; lib_rtxt="$APP_RTXT"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] || continue
  [ -f "$GEN/${p//.//}/R.java" ] && continue   # two AARs, one package
  mkdir -p "$GEN/${p//.//}"
  awk -v pkg="$p" '
    FNR==NR { line[$2" "$3]=$0; next }           # app R.txt: "type name" -> line
    { k=$2" "$3; if (k in line && !(k in seen)) { seen[k]=1; t=$2; n[t]++; out[t, n[t]]=line[k]; if (!(t in tl)) { tl[t]=1; types[++nt]=t } } }
    END {
      print "package " pkg ";"; print "public final class R {"
      for (i=1; i<=nt; i++) { t=types[i]; print "  public static final class " t " {"
        for (j=1; j<=n[t]; j++) { split(out[t, j], f, " ")
          if (f[1]=="int[]") { v=out[t, j]; sub(/^[^{]*\{/, "", v); sub(/\}.*$/, "", v)
            print "    public static final int[] " f[3] " = {" v "};" }
          else print "    public static final int " f[3] " = " f[4] ";" }
        print "  }" }
      print "}" }' "$APP_RTXT" "$lib_rtxt" > "$GEN/${p//.//}/R.java"
  pkgs+=("$p")
done

# 3. Robolectric's build-system API file (the keys DefaultManifestFactory reads in 4.18.1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "aar-aapt: R for $APP_PKG + ${#pkgs[@]} library packages from $(( ${#res_args[@]} / 2 )) res dirs"
