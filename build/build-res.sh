#!/usr/bin/env bash
# Android resource + AAR step for a Maven-only build (no Gradle, no Android SDK).
# Called by exec-maven-plugin in the generate-sources phase, after
# maven-dependency-plugin has copied every AAR dependency into target/aar-files/.
#
#  1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes, so that
#     kotlinc, javac and Surefire all see the AAR classes (target/classes is on every class path);
#  2. runs Debian's aapt v1 once over the app's res/ plus every AAR's res/ (as overlays),
#     writing the resource APK Robolectric loads (target/aapt/resources.ap_) and the R.java
#     of every library package (--extra-packages) into target/generated-sources/r;
#  3. checks that every id of the app's R.java (the first commit's ids, pinned by res/values/public.xml)
#     is the one aapt assigned; aapt's app R.java, which also holds the resources added since, is compiled.
set -euo pipefail

BASEDIR="${1:-$(cd "$(dirname "$0")" && pwd)}"
APP_PACKAGE="${2:-com.garmelin.app}"
TARGET="$BASEDIR/target"
AAR_DIR="$TARGET/aar"
CLASSES="$TARGET/classes"
GEN="$TARGET/generated-sources/r"
OUT="$TARGET/aapt"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
SHIM_DIR="$BASEDIR/build/framework-shim"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$CLASSES" "$OUT" "$GEN"

# aapt2-era AAR resources that aapt v1 rejects, rewritten in the unzipped copy:
#  a) <id name="x"/>                      -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#  b) <macro name="m">body</macro>       -> dropped, every @macro/m replaced by its body ("Found tag macro ...")
#  c) <attr format=".." name="android:x"/> inside declare-styleable -> format dropped
#                                            ("Attribute "android:x" has already been defined")
#  d) "@id/x" in layouts and other xml files -> "@+id/x" (see below)
#  e) <dimen name="x">30%</dimen>         -> <item type="dimen" format="fraction" ...>
#                                            ("Fraction types not allowed (at 'x' with value '30%')")
fixup_res() {
  local res="$1"
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e 's{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
               s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
               s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
               s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
               s{<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;'
  # d) aapt v1 wants @+id/x at the first use of an id in a file; aapt2 takes forward @id/x
  #    ("No resource found that matches the given name (at 'checkedButton' with value '@id/...')")
  find "$res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
  if grep -rqs '<macro ' "$res"; then
    local macros; macros=$(mktemp)
    perl -ne 'print "$1\t$2\n" while m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}g' $(grep -rl '<macro ' "$res") > "$macros"
    perl -0pi -e 's{[ \t]*<macro\s+name="[^"]+"\s*>.*?</macro>\n?}{}g' $(grep -rl '<macro ' "$res")
    grep -rlZ '@macro/' "$res" | MACROS="$macros" xargs -0 -r perl -pi -e 'BEGIN { open my $m, "<", $ENV{MACROS}; while (<$m>) { chomp; my ($k,$v)=split /\t/,$_,2; $M{$k}=$v } }
                                  for my $i (1..5) { s{\@macro/([A-Za-z0-9_.]+)}{exists $M{$1} ? $M{$1} : "\@macro/$1"}ge }'
    rm -f "$macros"
  fi
}

# ---- 1. AAR classes onto the class path -------------------------------------------------
# maven-dependency-plugin copied the .aar files to target/aar-files; unzip each once.
for f in "$TARGET"/aar-files/*.aar; do
  d="$AAR_DIR/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
    [ -d "$d/res" ] && fixup_res "$d/res"
    touch "$d"
  fi
done
res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for aar in "$AAR_DIR"/*/; do
  aar="${aar%/}"
  stamp="$aar/.classes-unpacked"
  if [ ! -f "$stamp" ] || [ "$aar/classes.jar" -nt "$stamp" ]; then
    # keep META-INF: kotlinc finds top-level functions (core-ktx isVisible, activity-ktx addCallback)
    # through META-INF/<module>.kotlin_module
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$CLASSES"
    for lib in "$aar"/libs/*.jar; do
      [ -f "$lib" ] && unzip -qo "$lib" -d "$CLASSES"
    done
    touch "$stamp"
  fi
  # resources: an AAR with a non-empty res/ is an -S overlay; one with res/ or a non-empty R.txt
  # (old AARs list their dependencies' resources there) gets an R class, as AGP would generate
  has_res=false
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res"); has_res=true
  fi
  if $has_res || [ -s "$aar/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done

# ---- 2. aapt v1 ---------------------------------------------------------------------------
# Up to date? (nothing under the inputs is newer than the last resources.ap_)
if [ -f "$OUT/resources.ap_" ] && [ -z "$(find "$BASEDIR/src/main/res" "$BASEDIR/src/main/AndroidManifest.xml" \
      "$SHIM_DIR" "$TARGET/aar-files" "$0" -newer "$OUT/resources.ap_" 2>/dev/null | head -1)" ]; then
  echo "aapt: resources up to date"
  exit 0
fi
rm -rf "$GEN"; mkdir -p "$GEN"
include_args=(-I "$FRAMEWORK_RES")
# Framework resources newer than API 29 that AARs use (android:lStar, @android:color/system_*),
# declared with their real ids in framework-shim/ and built as a second package 0x01 (aapt -x).
if [ -f "$SHIM_DIR/AndroidManifest.xml" ]; then
  aapt package -f -x -M "$SHIM_DIR/AndroidManifest.xml" -S "$SHIM_DIR/res" -F "$OUT/framework-shim.apk"
  include_args+=(-I "$OUT/framework-shim.apk")
fi

extra=$(IFS=:; echo "${pkgs[*]}")
cp "$BASEDIR/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
rm -f "$OUT/resources.ap_"
cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
  -M "$OUT/AndroidManifest.xml"
  "${include_args[@]}"
  "${res_args[@]}"
  --extra-packages "$extra"
  -J "$GEN"
  --output-text-symbols "$OUT"
  -F "$OUT/resources.ap_")
echo "${cmd[*]}" > "$OUT/aapt-command.txt"
# aapt warns at length each time it looks up a shim attr's definition (its id lies past the
# attr count of framework-res.apk); the value still compiles. Drop that noise, keep the rest.
set +e
"${cmd[@]}" 2>&1 | grep -vE '^ResourceType W .*(0x01010647|0x647|entry count inconsistent)|^warning: Package not found for resource #01010647'
status=${PIPESTATUS[0]}
set -e
[ "$status" -eq 0 ] || { echo "aapt failed ($status): $(cat "$OUT/aapt-command.txt")" >&2; exit "$status"; }

# ---- 3. the app's R.java vs. aapt's ids ----------------------------------------------------
app_dir="$GEN/$(echo "$APP_PACKAGE" | tr . /)"
hand="$BASEDIR/src/main/java/$(echo "$APP_PACKAGE" | tr . /)/R.java"
if [ -f "$hand" ]; then
  # "type name 0x7f..." lines from both files (hex or decimal literals); every hand-written one must be in aapt's.
  extract() { perl -ne '$t=$1 if /static final class (\w+)/; if (/static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)/) { my ($n, $v) = ($1, $2); printf "%s %s 0x%08x\n", $t, $n, ($v =~ /^0x/i ? hex($v) : $v) }' "$1" | sort; }
  missing=$(comm -23 <(extract "$hand") <(extract "$app_dir/R.java") || true)
  if [ -n "$missing" ]; then
    echo "ERROR: src/main/java/.../R.java disagrees with aapt (fix res/values/public.xml):" >&2
    echo "$missing" >&2
    rm -f "$OUT/resources.ap_"
    exit 1
  fi
fi
echo "aapt: $(ls "$GEN" | wc -l) top-level package dirs, ${#pkgs[@]} library R classes, apk $(stat -c %s "$OUT/resources.ap_") bytes"
