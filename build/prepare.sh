#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (classes onto the class paths, res kept for aapt),
# then links src/main/res with the libraries' resources through Debian's aapt, which writes R with final ids.
set -e
cd "$(dirname "$0")/.."
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
for dir in $T/aar/*/; do
  aar=$(ls "$dir"*.aar 2>/dev/null | head -1)
  [ -n "$aar" ] || continue
  x="${dir}x"
  if [ ! -f "$x/.done" ]; then
    rm -rf "$x"; mkdir -p "$x"
    (cd "$x" && jar xf "../$(basename "$aar")")
    # The test runner's own AARs (androidx.test) go onto the test class path only.
    case "$(basename "$dir")" in monitor-*|espresso-idling-resource-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for j in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && jar xf "$OLDPWD/$j" && rm -rf META-INF/*.SF META-INF/*.RSA META-INF/*.DSA)
    done
    # aapt1 does not read three AAPT2-era forms: rewrite them.
    if [ -d "$x/res" ]; then
      find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
      find "$x/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    touch "$x/.done"
  fi
done
RES_ARGS=""
PACKAGES="lib.ui.dialog"
for x in $T/aar/*/x; do
  case "$x" in */monitor-*|*/espresso-idling-resource-*) continue ;; esac
  [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && RES_ARGS="$RES_ARGS -S $x/res"
  if [ -f "$x/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PACKAGES="$PACKAGES:$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" -S src/main/res $RES_ARGS \
  --extra-packages "$PACKAGES" -J $T/generated-sources/r -F $T/resources.ap_
