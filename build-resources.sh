#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the classpath, compiles the app's and the AARs'
# resources with aapt into target/resources.ap_ and the libraries' R classes, and tells Robolectric where they are.
set -euo pipefail
framework=$1
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res) packages=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
  done
  if [ -d "$d/res" ]; then
    # aapt v1 reads only the older form of a few values entries
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
      s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
      s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
      s/<attr\s+format="[^"]*"(\s+name="android:)/<attr$1/g;
      s{(<declare-styleable.*?</declare-styleable>)}{my ($b, %seen) = ($1); $b =~ s/<attr name="([^"]*)"[^>]*\/>\s*/$seen{$1}++ ? "" : $&/ge; $b}gse;
    ' {} +
    res+=(-S "$d/res")
  fi
  package=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$package" ] && [ -s "$d/R.txt" ] && packages+=("$package")
done
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -J $t/generated-sources/r -F $t/resources.ap_
# the app's own R.java is the one in src/main/java
rm -f $t/generated-sources/r/br/com/selnetro/view/R.java
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=br.com.selnetro.view
PROPS
