#!/usr/bin/env bash
# Lo llama Maven: pone las clases de los AAR en target/classes y enlaza sus recursos con los
# de la app en target/res.apk, con los ids de R.java.
set -eu
t=target pkgs=
rm -rf $t/aar-x $t/flat $t/gen && mkdir -p $t/aar-x $t/flat
for a in $t/aar/*.aar; do
  n=$(basename $a .aar) d=$t/aar-x/$n
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $t/classes
  [ ! -d $d/res ] || aapt2 compile --dir $d/res -o $t/flat/$n.zip
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 compile --dir src/main/res -o $t/app.zip
perl -ne '($k) = /class (\w+) / or next; while (/int (\w+) = (\d+)/g) { $n = $1; $n =~ tr/_/./ if $k eq "style";
  printf "com.zallenex.teleprompter:%s/%s = 0x%x\n", $k, $n, $2 }' \
  src/main/java/com/zallenex/teleprompter/R.java > $t/ids.txt
aapt2 link -o $t/res.apk -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --stable-ids $t/ids.txt --java $t/gen --extra-packages ${pkgs#:} $t/flat/*.zip -R $t/app.zip
find $t/gen -name R.java ! -path '*/zallenex/*' | xargs javac -encoding UTF-8 -nowarn -d $t/classes
