#!/bin/bash
# Compiles every first-commit file and stubs/ without the exclusion list, and sums up the errors per folder.
cd "$(dirname "$0")/.."
mvn -q -Pall compile > target/all-errors.log 2>&1
grep -oE '/src/main/java/.*\.java:\[[0-9]+' target/all-errors.log | sed -E 's|/src/main/java/||; s|/[^/]*\.java.*||' \
  | sort | uniq -c | sort -rn | awk '{printf "%6d errors  %s\n", $1, $2}'
echo "total: $(grep -c 'ERROR.*\.java' target/all-errors.log) (full log: target/all-errors.log)"
