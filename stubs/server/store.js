// Stand-in for the app's backend (not the real service): the JSON store, users resolved from ID tokens,
// ids and stored images. Everything the app sends is kept in one JSON file (env DATA_FILE).
'use strict';
const fs = require('fs'), path = require('path'), zlib = require('zlib'), crypto = require('crypto');

const seed = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const DATA_FILE = path.resolve(process.env.DATA_FILE || path.join(__dirname, 'data', 'store.json'));
const IMG_DIR = path.join(path.dirname(DATA_FILE), 'img');
const S = { seed, db: null, base: '' };

S.load = () => {
  try { S.db = JSON.parse(fs.readFileSync(DATA_FILE, 'utf8')); } catch { S.db = {}; }
  S.db = { users: {}, challenges: {}, reports: [], ...S.db };
};
S.save = () => {
  fs.mkdirSync(path.dirname(DATA_FILE), { recursive: true });
  fs.writeFileSync(DATA_FILE + '.tmp', JSON.stringify(S.db));
  fs.renameSync(DATA_FILE + '.tmp', DATA_FILE);
};
S.newId = () => crypto.randomBytes(5).toString('hex');
S.now = () => Date.now();

// ID token: an unsigned JWT is decoded without verifying it; any other string is the uid itself.
S.decodeToken = (token) => {
  if (!token || typeof token !== 'string') return null;
  const parts = token.split('.');
  if (parts.length === 3) {
    try {
      const p = JSON.parse(Buffer.from(parts[1], 'base64url').toString('utf8'));
      const uid = p.user_id || p.sub;
      if (uid) return { uid, name: p.name ?? null, email: p.email ?? null, verified: !!p.email_verified, img: p.picture ?? null,
        anonymous: p.firebase?.sign_in_provider === 'anonymous', premium: p.premium === true };
    } catch { /* not a JWT: opaque token */ }
  }
  return { uid: token, name: null, email: null, verified: true, img: null, anonymous: false, premium: false };
};

// The user record for a token, created on first sight and refreshed from the token's claims.
S.userFor = (token) => {
  const t = S.decodeToken(token);
  if (!t) return null;
  let u = S.db.users[t.uid];
  if (!u) {
    u = S.db.users[t.uid] = { id: t.uid, userToken: null, settings: {}, registrationTokens: [], toRemove: null, customImg: null };
    S.dirty = true;
  }
  Object.assign(u, { name: t.name ?? u.name ?? null, email: t.email, anonymous: t.anonymous, verified: t.verified, premium: t.premium });
  if (!u.customImg) u.img = t.img;
  return u;
};
// 0 none, 1 anonymous, 2 e-mail not verified, 3 verified, 4 premium (UserModel.UserLevel)
S.level = (u) => !u ? 0 : u.anonymous ? 1 : !u.verified ? 2 : u.premium ? 4 : 3;
S.userLevelOk = (u, permission) => S.level(u) >= (seed.config.user_permissions[permission] ?? 0);
S.userByToken = (userToken) => Object.values(S.db.users).find((u) => userToken && u.userToken === userToken) || null;

// Absolute URL for a stored path ("/static/..."); seed image keys become generated placeholder images.
S.url = (v) => (typeof v === 'string' && v.startsWith('/') ? S.base + v : v ?? null);
S.seedImg = (key) => (key ? `${S.base}/static/seed/${encodeURIComponent(key)}.png` : null);
S.withSeedImgs = (o) => (o == null ? o : JSON.parse(JSON.stringify(o), (k, v) => (k === 'img' && typeof v === 'string' && !v.includes('/') ? S.seedImg(v) : v)));

// Raw Base64 (possibly with line breaks) → file under data/img, returned as a "/static/img/..." path.
S.saveImg = (b64) => {
  if (b64 == null || b64 === '') return null;
  const buf = Buffer.from(String(b64).replace(/^data:[^,]*,/, '').replace(/\s+/g, ''), 'base64');
  if (!buf.length) return null;
  const ext = buf[0] === 0x89 ? 'png' : buf[0] === 0x47 ? 'gif' : buf.slice(8, 12).toString() === 'WEBP' ? 'webp' : 'jpg';
  const file = `${S.newId()}.${ext}`;
  fs.mkdirSync(IMG_DIR, { recursive: true });
  fs.writeFileSync(path.join(IMG_DIR, file), buf);
  return `/static/img/${file}`;
};
S.imgPath = (file) => path.join(IMG_DIR, path.basename(file));

// A 16x16 one-colour PNG whose colour is derived from the key (placeholder for seed artwork).
S.placeholderPng = (key) => {
  const h = crypto.createHash('md5').update(key).digest();
  const rgb = [h[0] >> 1 | 64, h[1] >> 1 | 64, h[2] >> 1 | 64], w = 16;
  const raw = Buffer.alloc((w * 3 + 1) * w);
  for (let y = 0; y < w; y++) for (let x = 0; x < w; x++) raw.set(rgb, y * (w * 3 + 1) + 1 + x * 3);
  const chunk = (type, data) => {
    const len = Buffer.alloc(4), crc = Buffer.alloc(4), body = Buffer.concat([Buffer.from(type), data]);
    len.writeUInt32BE(data.length); crc.writeUInt32BE(zlib.crc32(body) >>> 0);
    return Buffer.concat([len, body, crc]);
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(w, 4); ihdr[8] = 8; ihdr[9] = 2;
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
};

module.exports = S;
