#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: each resource that res/ defines is pinned
to its value in the committed R.java, so that aapt gives it the id the code uses."""
import glob, os, re

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
rjava = open(os.path.join(root, "src/main/java/com/calnelia/husongagents/R.java"), encoding="utf-8").read()

ids, kind = {}, None
for line in rjava.splitlines():
	m = re.match(r"\s*public static final class (\w+)", line)
	if m:
		kind = m.group(1)
	m = re.match(r"\s*public static final int (\w+)=(0x7f\w+);", line)
	if m and kind != "styleable":
		ids[(kind, m.group(1))] = m.group(2)

defined, used_ids = set(), set()
for path in glob.glob(os.path.join(res, "*", "*")):
	folder = os.path.basename(os.path.dirname(path)).split("-")[0]
	name = os.path.basename(path).split(".")[0]
	text = open(path, encoding="utf-8", errors="replace").read()
	used_ids.update(re.findall(r'@\+id/(\w+)', text))
	if folder != "values":
		defined.add((folder, name))
		continue
	if name in ("public", "ids"):
		continue
	for tag, name in re.findall(r'<(string|color|dimen|style|attr|item)\s[^>]*?name="([\w.]+)"', text):
		if tag == "item":
			m = re.search(r'<item\s[^>]*?type="(\w+)"[^>]*?name="%s"|<item\s[^>]*?name="%s"[^>]*?type="(\w+)"' % (name, name), text)
			if not m:
				continue
			tag = m.group(1) or m.group(2)
		defined.add((tag, name.replace(".", "_")))
defined.update(("id", n) for n in used_ids)

pins = sorted((t, n) for t, n in defined if (t, n) in ids)
styles = {re.sub(r"\W", "_", n): n for n in re.findall(r'<style\s[^>]*?name="([\w.]+)"', "".join(
	open(p, encoding="utf-8").read() for p in glob.glob(os.path.join(res, "values*", "*.xml"))))}
with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin_resources.py: do not edit. -->\n<resources>\n')
	for t, n in pins:
		out.write('\t<public type="%s" name="%s" id="%s"/>\n' % (t, styles.get(n, n) if t == "style" else n, ids[(t, n)]))
	out.write("</resources>\n")
with open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8") as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/pin_resources.py: do not edit. -->\n<resources>\n')
	for t, n in pins:
		if t == "id":
			out.write('\t<item type="id" name="%s"/>\n' % n)
	out.write("</resources>\n")
