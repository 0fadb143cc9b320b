#!/bin/sh
# Runs Maven 3.9.11 (Tycho 4 needs it); the machine's Maven fetches it once from the registry as an artifact.
dir="$HOME/.m2/wrapper/apache-maven-3.9.11"
if [ ! -x "$dir/bin/mvn" ]; then
  mkdir -p "$HOME/.m2/wrapper" || exit 1
  (cd "$HOME/.m2/wrapper" && mvn -q dependency:copy -Dartifact=org.apache.maven:apache-maven:3.9.11:zip:bin -DoutputDirectory=. &&
    unzip -qo apache-maven-3.9.11-bin.zip) || exit 1
fi
exec "$dir/bin/mvn" "$@"
