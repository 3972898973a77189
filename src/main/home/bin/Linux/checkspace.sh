#!/bin/sh
# Prints the free space of the folder given, in KiB, digits only.
df -Pk "$1" | awk 'NR==2 {print $4}'
