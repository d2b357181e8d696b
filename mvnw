#!/bin/sh
# Runs Maven 3.9.9, which Tycho 4 needs; fetches it once through the system mvn.
D="$(cd "$(dirname "$0")" && pwd)/.mvn"
if [ ! -x "$D/apache-maven-3.9.9/bin/mvn" ]; then
   (cd /tmp && mvn -q dependency:copy -Dartifact=org.apache.maven:apache-maven:3.9.9:zip:bin -DoutputDirectory="$D") || exit 1
   unzip -q -o "$D/apache-maven-3.9.9-bin.zip" -d "$D" || exit 1
fi
exec "$D/apache-maven-3.9.9/bin/mvn" "$@"
