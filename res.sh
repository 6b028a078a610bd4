# Compiles src/main/res with every AAR's res/ through Debian's aapt into target/res.apk and R.java
# for the app and each AAR package; unzips each AAR's classes into target/classes.
set -e; cd target; mkdir -p classes r; S=(-S ../src/main/res); P=
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d; [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes -x 'META-INF/*'
  [ -f $d/res/values/values.xml ] && sed -i 's/<id name=/<item type="id" name=/' $d/res/values/values.xml
  [ -d $d/res ] && S+=(-S $d/res) && P=$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${S[@]}" --extra-packages ${P#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F res.apk
