#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). Needs: unzip, aapt (Debian package `aapt`).
#
#   android-resources.sh BASEDIR TARGET APP_PACKAGE EXTRA_APP_PACKAGES FRAMEWORK
#
# 1. unzips every AAR that maven-dependency-plugin copied to TARGET/aar-files into TARGET/aar/<name>/
# 2. copies the classes of every AAR (classes.jar, libs/*.jar) into TARGET/classes, so that kotlinc,
#    javac and Surefire all see them (Maven never puts an AAR on a class path)
# 3. makes the AARs' values XML digestible for aapt v1 (it predates two aapt2-only forms), and drops
#    the framework attributes that FRAMEWORK (Debian's framework-res.apk, API 29) lacks
# 4. runs aapt once: R.java for the app package and the extra app packages (full copies, same ids),
#    R.txt with every symbol's final value, and the resource APK that Robolectric loads
#    (TARGET/android-resources.ap_)
# 5. writes an R class for every AAR package whose R.txt lists symbols (library code reads e.g.
#    androidx.appcompat.R$styleable at run time), with just those symbols
set -euo pipefail
shopt -s nullglob

BASEDIR=$1 TARGET=$2 APP_PACKAGE=$3 EXTRA_APP_PACKAGES=$4 FRAMEWORK=$5

AAR_FILES=$TARGET/aar-files
AAR_DIR=$TARGET/aar
GEN=$TARGET/generated-sources/aapt
CLASSES=$TARGET/classes
APK=$TARGET/android-resources.ap_

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt" >&2; exit 1; }
[ -e "$FRAMEWORK" ] || { echo "framework resources not found: $FRAMEWORK (apt-get install android-framework-res)" >&2; exit 1; }

# 1. + 2.
rm -rf "$AAR_DIR"
mkdir -p "$AAR_DIR" "$CLASSES"
for aar in "$AAR_FILES"/*.aar; do
  dir=$AAR_DIR/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qo "$jar" -d "$CLASSES"; fi
  done
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

# 3. aapt v1 rejects <id name="x"/> ("Found tag id where item is expected") and a format= on an
#    android: attribute inside <declare-styleable> ("Attribute android:translationX has already
#    been defined", constraintlayout). Rewrite both in the unpacked copies.
find "$AAR_DIR" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'

# 3b. FRAMEWORK is Debian's framework-res.apk, Android 10 (API 29): aapt fails on a framework
#     attribute added later ("In <declare-styleable> ColorStateListItem, unable to find attribute
#     android:lStar", androidx.core >= 1.7). Drop each such attribute from the AARs' resources: from
#     <declare-styleable>s, from XML that sets it (res/color*/ items, layouts) and from style items.
#     Another one reported by aapt the same way goes into this list.
NEWER_FRAMEWORK_ATTRS=(lStar)
for attr in "${NEWER_FRAMEWORK_ATTRS[@]}"; do
  { grep -rlZ --include='*.xml' "android:$attr\"" "$AAR_DIR/" || true; } | xargs -0 -r sed -i -E \
    -e "s#<attr name=\"android:$attr\"[[:space:]]*/>##g" \
    -e "s#<item name=\"android:$attr\">[^<]*</item>##g" \
    -e "s#[[:space:]]android:$attr=\"[^\"]*\"##g"
done

# 4. one aapt run: R.java for the app package and the extra app packages (each a full copy, same
#    ids), R.txt (all symbols with their final values) and the resource APK that Robolectric loads.
#    The first -S wins over later ones (aapt v1 treats later ones as overlays; --auto-add-overlay
#    takes in what only they define).
res_args=(-S "$BASEDIR/src/main/res")
for dir in "$AAR_DIR"/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
done

rm -rf "$GEN" "$TARGET/aapt"
mkdir -p "$GEN" "$TARGET/aapt"
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  --custom-package "$APP_PACKAGE" \
  ${EXTRA_APP_PACKAGES:+--extra-packages "$EXTRA_APP_PACKAGES"} \
  --output-text-symbols "$TARGET/aapt" \
  -J "$GEN" \
  -F "$APK"

# 5. an R class for every AAR package whose R.txt lists symbols (library code reads e.g.
#    androidx.appcompat.R$styleable.AppCompatTheme at run time). Only the symbols of that R.txt,
#    with the values aapt gave them (as the Android Gradle plugin does); --extra-packages for
#    these 35 packages would work too, but makes 35 full copies of R and javac ~10 s slower.
declare -A rtxt=()
for dir in "$AAR_DIR"/*/; do
  dir=${dir%/}
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    rtxt[$pkg]="${rtxt[$pkg]:-} $dir/R.txt"
  fi
done
for pkg in "${!rtxt[@]}"; do
  case ":$APP_PACKAGE:$EXTRA_APP_PACKAGES:" in *":$pkg:"*) continue ;; esac  # aapt wrote a full one
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  # A styleable index of an attribute that step 3b dropped (ColorStateListItem_android_lStar) is
  # still read by library bytecode (androidx.core ColorStateListInflaterCompat, on SDK >= 31): it
  # gets the index of the library attribute of the same name (ColorStateListItem_lStar), which
  # gives the same result as before (nothing can set android:lStar now) and stays inside the array.
  # shellcheck disable=SC2086
  sort -u ${rtxt[$pkg]} | awk -v pkg="$pkg" -v dropped="${NEWER_FRAMEWORK_ATTRS[*]}" '
    function emit(name, line,   n, f, value, i) {
      n = split(line, f, " ")
      value = f[4]; for (i = 5; i <= n; i++) value = value " " f[i]
      if (!(f[2] in body)) order[++types] = f[2]
      body[f[2]] = body[f[2]] "    public static final " f[1] " " name " = " value ";\n"
    }
    BEGIN { n = split(dropped, d, " "); for (i = 1; i <= n; i++) isdropped[d[i]] = 1 }
    NR == FNR { app[$2 " " $3] = $0; next }        # app R.txt: "int[] styleable X { 0x.., .. }"
    (($2 " " $3) in seen) { next }
    { seen[$2 " " $3] = 1 }
    (($2 " " $3) in app) { emit($3, app[$2 " " $3]); next }
    $2 == "styleable" && match($3, /_android_[A-Za-z0-9_]+$/) && (substr($3, RSTART + 9) in isdropped) {
      same = substr($3, 1, RSTART) substr($3, RSTART + 9)   # X_android_lStar -> X_lStar
      if (("styleable " same) in app) { emit($3, app["styleable " same]); aliased = aliased " " $3 "=" same; next }
      print "R of " pkg ": " $3 " left out (no " same " to stand in); code reading it fails" > "/dev/stderr"
    }
    { missing++ }  # e.g. symbols of an older appcompat, named in facebook R.txt
    END {
      if (aliased) print "R of " pkg ":" aliased " (framework attribute dropped for API 29)" > "/dev/stderr"
      if (missing) print "R of " pkg ": left out " missing " symbols that no resource defines" > "/dev/stderr"
      print "package " pkg ";\n\npublic final class R {"
      for (t = 1; t <= types; t++) {
        print "  public static final class " order[t] " {"; printf "%s", body[order[t]]; print "  }"
      }
      print "}"
    }' "$TARGET/aapt/R.txt" - > "$out"
done

echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files in $GEN, resource APK $APK"
