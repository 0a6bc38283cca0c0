#!/usr/bin/env bash
# Server stand-in: builds the test classes, then runs StandInServer on this machine (port from
# -Dosaka.server.url, default http://localhost:8086; data stubs/server/data; what the app sends is
# stored in target/stand-in/store). Extra arguments go to java, e.g. -Dosaka.server.url=http://localhost:9000
# It runs from a copy of the classes, so that a build running beside it doesn't pull them away.
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q test-compile
mkdir -p target/stand-in
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/stand-in/classpath.txt
rm -rf target/stand-in/classes target/stand-in/test-classes
cp -r target/classes target/test-classes target/stand-in/
exec java "$@" \
    -cp "target/stand-in/test-classes:target/stand-in/classes:$(cat target/stand-in/classpath.txt)" \
    jp.co.fenrenix.com.osaka_amazing_pass.standin.StandInServer
