#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin copied all AARs to target/aar/.
# $1 = the android-all jar (only its android.R$attr is read); $2 = the pom's not-built list (comma-separated, under src/main/java).
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
T=target; X=$T/aar/x; S=$T/android-stub; FW=/usr/share/android-framework-res/framework-res.apk
M=$T/generated-sources/main
rm -rf "$X" "$T/classes" "$T/generated-sources/r" "$M"; mkdir -p "$X" "$S/res/values" "$T/classes" "$T/generated-sources/r" "$M"

# 0. The build's sources (the pom's sourceDirectory, for kotlinc and javac): every file under src/main/java that is
#    not on the not-built list, and the stand-ins under stubs/java, linked, not copied
skip=",$(tr -d ' \n\t' <<< "${2:-}"),"
for src in src/main/java stubs/java; do
  [ -d "$src" ] || continue
  (cd "$src" && find . -type f | sed 's#^\./##') | while read -r f; do
    if [[ "$src" != src/main/java || "$skip" != *",$f,"* ]]; then mkdir -p "$M/$(dirname "$f")"; ln -s "$PWD/$src/$f" "$M/$f"; fi
  done
done

# 1. Code: classes.jar + libs/*.jar of every AAR -> target/classes (so they are on the Kotlin, javac and test class paths)
for f in "$T"/aar/*.aar; do
  d="$X/$(basename "$f" .aar)"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
done
rm -f "$T/classes/module-info.class"   # else maven-compiler-plugin treats the project as a JPMS module

# 2. Debian's aapt knows framework attrs up to API 29 only: build a stub "android" package holding the newer
#    public attrs (android:lStar ...) with their real ids, read from android-all's android.R$attr.
unzip -qo "$1" 'android/R$attr.class' -d "$S"
{ echo '<resources>'
  javap -constants -cp "$S" 'android.R$attr' | sed -n 's/.* int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' |
    awk '$2 > 16844294 { printf "<attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/><public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $1, $2 }'
  echo '</resources>'; } > "$S/res/values/attrs.xml"
echo '<manifest package="android"/>' > "$S/AndroidManifest.xml"
aapt package -f -x -M "$S/AndroidManifest.xml" -S "$S/res" -F "$S/stub.apk"

# 3. One resource table for app + all AARs; R.java for the app package and for every AAR package (same ids).
res=(); pkgs=()
for d in "$X"/*/; do
  if [ -d "$d/res" ]; then   # aapt2-only shorthand <id name="x"/> -> <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  -I "$FW" -I "$S/stub.apk" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" > "$T/aapt.log" 2>&1 || { cat "$T/aapt.log"; exit 1; }
rm -f "$T"/aar/*.aar   # copied afresh by the next build: an AAR that left the dependency tree can't linger

# 4. The stand-in for the app's native library `moonbook` (stubs/native), built with the machine's gcc for the tests'
#    java.library.path
if compgen -G "stubs/native/*.c" > /dev/null; then
  J=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p "$T/native"
  gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" -o "$T/native/libmoonbook.so" stubs/native/*.c
fi
