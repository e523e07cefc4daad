#!/usr/bin/env python3
"""Writes the resources the client opens, in the formats its readers take, as plain placeholders:
blank (fully transparent) images in the .h format that DrawUtil.loadImage restores to a PNG, empty
ResourceData .bin files, the version file, the terms text and the tile table /mr/collide.bin.
The game's own art and data are not part of this tree; these stand in for them.
Run from the project's root: python3 tools/make_resources.py"""
import os, struct, zlib

OUT = 'src/main/resources'
SIZES = {}                 # image path -> (width, height); others are DEFAULT
DEFAULT = (16, 16)
TILE = (32, 16)            # map tiles /mr/<id>.h

def crc(tag, data):
    return zlib.crc32(tag + data) & 0xffffffff

def blank_h(w, h):
    """An indexed 1-bit PNG of one transparent colour, with the parts DrawUtil.loadImage adds removed."""
    ihdr = struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0)
    plte = b'\0\0\0'
    trns = b'\0'               # loadImage writes 0xff for every entry but the last, which is 0
    rows = b''.join(b'\0' + b'\0' * ((w + 7) // 8) for _ in range(h))
    idat = zlib.compress(rows)
    return (struct.pack('>IIB', w, h, 1) + struct.pack('>I', crc(b'IHDR', ihdr))
            + struct.pack('>I', len(plte)) + plte + struct.pack('>I', crc(b'PLTE', plte))
            + b'\1' + struct.pack('>II', len(trns), crc(b'tRNS', trns))
            + b'\1' + struct.pack('>I', len(idat)) + idat + struct.pack('>I', crc(b'IDAT', idat)))

def empty_bin():
    """ResourceData.readData: version, u8 n ×3, u16 n, u8 n ×2, u16 n ×2, each followed by n bytes.
    A blank sprite sheet: one group (version 1) of 127 actions, each of one frame with no parts, so
    SpriteRenderer finds every action and frame it asks for and draws nothing."""
    actions = 127
    return (bytes([1, 1, 0, 0, 0]) + struct.pack('>H', 0) + bytes([1, actions, actions]) + b'\1' * actions
            + struct.pack('>H', actions) + b'\0' * actions + struct.pack('>H', 0))

def write(path, data):
    full = os.path.join(OUT, path.lstrip('/'))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(data)

def image(path, size=None):
    write(path, blank_h(*(size or SIZES.get(path, DEFAULT))))

images = ['/logos.h', '/logob.h', '/face.h', '/letter.h', '/pwk.h', '/zbk.h', '/ar.h', '/lv.h', '/lvnum.h',
          '/bufficon.h', '/$.h', '/txk.h', '/leader.h', '/leader1.h', '/yz.h', '/pixels.h', '/attbnum.h',
          '/attsnum.h', '/bjbnum.h', '/bjsnum.h', '/hxnum.h', '/useicon.h', '/taskicon.h', '/defenceicon.h',
          '/weapicon.h', '/hotkeyicon.h', '/key.h']
images += ['/sk%d.h' % i for i in range(10)] + ['/title%d.h' % i for i in range(7)]
images += ['/taskc%d.h' % i for i in range(3)] + ['/npcTB%d.h' % i for i in range(3)]
images += ['/sm/%d.h' % i for i in range(9)] + ['/tx%d.h' % i for i in range(4)]
images += ['/skillk%d.h' % i for i in range(4)] + ['/skillicon%d.h' % i for i in range(4)]
images += ['/gb/%d.h' % i for i in list(range(0, 14)) + [20, 21] + [30 + i * 10 + j for i in range(4) for j in range(5)]]
images += ['/sk/%d.h' % i for i in range(1, 27)] + ['/npc/%d.h' % i for i in range(100)]
for p in images:
    image(p)
# sprite sheets; /gb/111 is the marker a tap on the map shows (MainCanvas.cursorUnit)
for p in ['/gb/%d.bin' % i for i in list(range(4)) + [111]] + ['/sk/%d.bin' % i for i in range(1, 27)] + ['/mo/%d.bin' % i for i in range(100)]:
    write(p, empty_bin())

# the tile table (TileMap.loadCollideData): bank boundary, total and base tile counts, then per base
# tile: u8 width, u8 height, u8 x offset, s8 s8 cell anchors; no composite tiles
TILES = 137
collide = struct.pack('>hhh', TILES, TILES, TILES)
for i in range(TILES):
    collide += struct.pack('>BBBbb', TILE[0], TILE[1], TILE[0] // 2, 0, 0)
    image('/mr/%d.h' % i, TILE)
write('/mr/collide.bin', collide)

write('/vn.bin', b'1000')           # build 100, purchase mode 0
terms = 'Terms of service.'
write('/zcxy.bin', struct.pack('>h', len(terms)) + terms.encode('utf-16-be'))
