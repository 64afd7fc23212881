#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has listed the AAR dependencies in target/aars.txt (compile and
# runtime scope) and target/test-aars.txt (test scope only), ':'-separated, in Maven's order.
#
#   android-res.sh BASEDIR TARGET EXTRA_PACKAGES
#
# 1. unpacks each AAR's classes.jar (and libs/*.jar) into TARGET/classes (test AARs: TARGET/test-classes),
#    so javac and surefire see them (Maven puts no AAR on a class path);
# 2. compiles BASEDIR/src/main/res plus every AAR's res/ with Debian's aapt against the API 29
#    framework-res.apk into TARGET/app.ap_ (resources.arsc, compiled XML, the manifest and the assets
#    of the app and the AARs: Robolectric reads them from there) and R.java in
#    TARGET/generated-sources/r for the manifest's package, each AAR package that has resources
#    (an R.txt), and EXTRA_PACKAGES.
set -euo pipefail

basedir=$1
target=$2
extra_packages=${3:-}
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
  echo "android-res.sh: installing aapt, android-framework-res and unzip with apt-get" >&2
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq --no-install-recommends aapt android-framework-res unzip >/dev/null
fi

aars=$target/aar
gen=$target/generated-sources/r
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"

res_dirs=(-S "$basedir/src/main/res")   # first -S (and -A) wins: the app's files override the libraries'
asset_dirs=()
if [ -d "$basedir/src/main/assets" ]; then asset_dirs+=(-A "$basedir/src/main/assets"); fi
packages=()
if [ -n "$extra_packages" ]; then packages+=("$extra_packages"); fi
n=0

# unpack LIST_FILE CLASSES_DIR WITH_RESOURCES
unpack() {
  local list aar dir jar pkg
  IFS=: read -r -a list < "$1" || true
  for aar in "${list[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir=$aars/$(printf %03d $n)-$(basename "$aar" .aar)
    mkdir -p "$dir"
    # unzip exits 11 when a pattern matches nothing (an AAR without res/ or libs/)
    unzip -qq -o "$aar" classes.jar 'libs/*.jar' 'res/*' 'assets/*' R.txt AndroidManifest.xml -d "$dir" 2>/dev/null || [ $? -eq 11 ]
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$2"; fi
    done
    [ "$3" = yes ] || continue
    if [ -d "$dir/res" ]; then
      # aapt (v1) knows <item type="id" name="x"/> but not the short <id name="x"/> of newer AARs
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_dirs+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ]; then asset_dirs+=(-A "$dir/assets"); fi
    if [ -s "$dir/R.txt" ]; then   # the library's code uses its own R class: generate it too
      pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      packages+=("$pkg")
    fi
  done
}
unpack "$target/aars.txt" "$target/classes" yes
if [ -f "$target/test-aars.txt" ]; then unpack "$target/test-aars.txt" "$target/test-classes" no; fi

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_dirs[@]}" \
  ${asset_dirs[@]+"${asset_dirs[@]}"} \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$target/app.ap_"

echo "android-res.sh: $n AARs, $(( ${#res_dirs[@]} / 2 )) res folders, R.java for $(find "$gen" -name R.java | wc -l) packages"
