#!/usr/bin/env bash
# Starts the app as on a device: the server stand-in answers from <data folder>, the app runs under
# Robolectric, and typed commands (stdin) show the screen, tap, type, draw, answer permission requests, pickers
# and cameras, push, go back, wait, save screenshots (`help` lists them).
# (stubs/device/standin/device/Device.java, DeviceSession.java, stubs/device/standin/server/ServerStandIn.java)
#
# Usage: tools/start.sh <data folder> [Activity [--es key value | --ei key n | --el key n | --ez key bool]...]
#   e.g. tools/start.sh stubs/server-data/example
#        tools/start.sh stubs/server-data/example link.general.signmenu.LoginActivity
# Env: BUILD_DIR (default target), LEFT_OUT (default build/left-out.txt), POM (default pom.xml),
#      MVN_ARGS (e.g. "-o"), NO_BUILD=1 (use the last build), START_LOG (the request log; default
#      <build>/start/requests.jsonl, emptied at each start), START_ADDRESS (default 127.0.0.1),
#      START_QUALIFIERS (Robolectric qualifiers, e.g. w800dp-h1280dp-land for a tablet).
# The server listens on <address>:443 (the app's URLs have no port): run as root.
set -euo pipefail

ROOT=$(cd "$(dirname "$0")/.." && pwd)
[ $# -ge 1 ] || { sed -n '2,14p' "$0" | sed 's/^# \{0,1\}//'; exit 2; }
DATA=$(cd "$1" && pwd)
shift

BUILD=$(mkdir -p "${BUILD_DIR:-$ROOT/target}" && cd "${BUILD_DIR:-$ROOT/target}" && pwd)
POM=${POM:-$ROOT/pom.xml}
MVN=(mvn -q -B -f "$POM" -Dbuild.dir="$BUILD" -Dleft.out="${LEFT_OUT:-$ROOT/build/left-out.txt}" ${MVN_ARGS:-})
if [ "${NO_BUILD:-}" != 1 ]; then
  "${MVN[@]}" test-compile >&2
fi
"${MVN[@]}" dependency:build-classpath -Dmdep.includeScope=test -Dmdep.excludeTypes=aar \
  -Dmdep.outputFile="$BUILD/start/classpath.txt" >&2

# the host names of the data folder resolve to the server stand-in (the JDK's hosts file)
ADDRESS=${START_ADDRESS:-127.0.0.1}
mkdir -p "$BUILD/start"
{
  echo "127.0.0.1 localhost"
  if [ -f "$DATA/hosts.txt" ]; then
    sed 's/#.*//' "$DATA/hosts.txt" | awk -v a="$ADDRESS" 'NF { print a, $1 }'
  fi
} > "$BUILD/start/hosts"
LOG=${START_LOG:-$BUILD/start/requests.jsonl}
: > "$LOG"

exec java \
  -Djdk.net.hosts.file="$BUILD/start/hosts" \
  -Djavax.net.ssl.trustStore="$BUILD/start/server-trust.p12" \
  -Djavax.net.ssl.trustStorePassword=changeit \
  -Djavax.net.ssl.trustStoreType=PKCS12 \
  -Dstandin.log="$LOG" \
  -Dstandin.address="$ADDRESS" \
  -Dstandin.qualifiers="${START_QUALIFIERS:-}" \
  -Drobolectric.usePreinstrumentedJars=false \
  -Djava.security.manager=allow \
  --add-opens java.base/java.lang.ref=ALL-UNNAMED \
  --add-opens java.base/java.io=ALL-UNNAMED \
  -Dmaven.repo.local="${MAVEN_REPO:-$HOME/.m2/repository}" \
  -cp "$BUILD/test-classes:$BUILD/classes:$(cat "$BUILD/start/classpath.txt")" \
  standin.device.Device "$DATA" "$@"
