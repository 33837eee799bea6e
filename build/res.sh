#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, res for aapt) and generates R, BuildConfig and the resource apk.
set -e
T=target; mkdir -p $T/classes $T/generated-sources/r $T/aar-res $T/test-classes/com/android/tools
S=(); P=()
for a in $T/aar/*.aar; do
  n=$(basename $a .aar); d=$T/aar-res/$n; rm -rf $d; mkdir -p $d
  (cd $d && unzip -q -o "$OLDPWD/$a" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -q -o "$OLDPWD/$d/classes.jar" -x 'META-INF/*')
  if [ -d $d/res ]; then S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r ${extra:+--extra-packages $extra} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=it.zalledor.temporealeataf
EOT
mkdir -p $T/generated-sources/r/it/zalledor/temporealeataf
cat > $T/generated-sources/r/it/zalledor/temporealeataf/BuildConfig.java <<EOT
package it.zalledor.temporealeataf;
public final class BuildConfig { public static final boolean DEBUG = true; }
EOT
