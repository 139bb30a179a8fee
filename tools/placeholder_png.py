#!/usr/bin/env python3
"""placeholder_png.py OUT W H RRGGBB [rect|oval|round] [BGRRGGBB]: writes a small placeholder PNG with one solid shape (rect, oval, round, or left = back arrow)."""
import sys, zlib, struct
out, w, h, col = sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), sys.argv[4]
shape = sys.argv[5] if len(sys.argv) > 5 else "rect"
bg = sys.argv[6] if len(sys.argv) > 6 else None
c = bytes(int(col[i:i+2], 16) for i in (0, 2, 4)) + b"\xff"
b = (bytes(int(bg[i:i+2], 16) for i in (0, 2, 4)) + b"\xff") if bg else b"\0\0\0\0"
rows = b""
for y in range(h):
	rows += b"\0"
	for x in range(w):
		inside = True
		if shape == "oval":
			inside = ((x + .5 - w / 2) / (w / 2)) ** 2 + ((y + .5 - h / 2) / (h / 2)) ** 2 <= 1
		elif shape == "left":
			inside = abs(y + .5 - h / 2) <= (x + .5) * h / (2 * w)
		elif shape == "round":
			r = min(w, h) / 4
			cx = min(max(x + .5, r), w - r); cy = min(max(y + .5, r), h - r)
			inside = (x + .5 - cx) ** 2 + (y + .5 - cy) ** 2 <= r * r
		rows += c if inside else b
def chunk(t, d):
	return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
open(out, "wb").write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0)) + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))
