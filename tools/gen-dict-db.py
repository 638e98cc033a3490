#!/usr/bin/env python3
"""Builds src/main/assets/zennetro.db, the bundled dictionary, from tools/dict-data.txt.

Run from the project root:  python3 tools/gen-dict-db.py
Needs python3 (sqlite3) and the openssl command (DES through its legacy provider).
maindict.content is the hex of DES/ECB/PKCS5Padding ciphertext of the entry's JSON array, with the
key "zn20" + refid (first 8 bytes), as CommonContentStringUtils.decryptWithDes reads it.
"""
import json, os, sqlite3, subprocess

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
KEY_PREFIX = "zn20"  # native-lib getCommonPOW()


def read_data():
    radicals, words = [], []
    with open(os.path.join(ROOT, "tools", "dict-data.txt"), encoding="utf-8") as f:
        for line in f:
            p = line.rstrip("\n").split("|")
            if p[0] == "R":
                radicals.append(p[1])
            elif p[0] == "W":
                words.append(p)
    return radicals, words


def des_hex(refid, text):
    key = (KEY_PREFIX + refid).encode("utf-8")[:8].hex()
    out = subprocess.run(["openssl", "enc", "-des-ecb", "-provider", "legacy", "-provider", "default",
                          "-K", key, "-nosalt"], input=text.encode("utf-8"), capture_output=True, check=True)
    return out.stdout.hex().upper()


def main():
    radicals, words = read_data()
    path = os.path.join(ROOT, "src", "main", "assets", "zennetro.db")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript("""
        CREATE TABLE cnentrys (id INTEGER PRIMARY KEY, keyword TEXT, pinyin TEXT, refid TEXT, bsindex INTEGER);
        CREATE TABLE maindict (id INTEGER PRIMARY KEY, refid TEXT, content TEXT);
        CREATE VIRTUAL TABLE enentrys USING fts4(keyword, refid, type);
    """)
    # Dictionary order: by pinyin with tone digit, then by stroke count.
    words.sort(key=lambda w: (w[2], int(w[5])))
    for i, w in enumerate(words, 1):
        refid = w[12]
        entry = [{"keyword": w[1], "pinyin": w[3], "fanti": w[7], "yiti": w[8], "content": w[9],
                  "example": w[10], "exampleEn": w[11]}]
        db.execute("INSERT INTO cnentrys VALUES (?, ?, ?, ?, ?)",
                   (i, w[1], w[2], refid, radicals.index(w[4]) + 1))
        db.execute("INSERT INTO maindict VALUES (?, ?, ?)",
                   (i, refid, des_hex(refid, json.dumps(entry, separators=(",", ":")))))
        db.execute("INSERT INTO enentrys VALUES (?, ?, 1)", (w[9], refid))
        db.execute("INSERT INTO enentrys VALUES (?, ?, 2)", (w[10] + " " + w[11], refid))
    db.commit()
    db.execute("VACUUM")
    db.close()
    print("wrote", path, len(words), "entries")


if __name__ == "__main__":
    main()
