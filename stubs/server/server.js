// Stand-in for the app's backend (not the real service): REST endpoints of RequestSingleton and the Socket.IO
// namespace /challenge of SocketSingleton, on one local port, answering from the stored JSON data.
// Start: node stubs/server/server.js   (env PORT, default 3000, 0 = any free port; env DATA_FILE)
'use strict';
const http = require('http');
const express = require('express');
const { Server } = require('socket.io');
const S = require('./store');
const M = require('./model');
const { actions, allowed } = require('./actions');
const { seed } = S;

S.load();
const app = express();
app.use(express.json({ limit: '20mb' }));
app.use((req, res, next) => {
  const m = /^Bearer\s+(.+)$/i.exec(req.get('authorization') || '');
  req.user = m ? S.userFor(m[1]) : null;
  if (S.dirty) save();
  next();
});
const error = (res, code, message) => res.status(code).json({ code, message });
const auth = (req, res, next) => (req.user ? next() : error(res, 401, 'error_unauthorized'));
const save = () => { S.dirty = false; S.save(); };
const owned = (req, res, perm) => {
  const c = S.db.challenges[req.params.id];
  if (!c) { error(res, 404, 'error_challenge_not_found'); return null; }
  if (perm && !M.can(c, req.user, perm)) { error(res, 403, 'error_permission_denied'); return null; }
  return c;
};

// ---------- config, ip, static ----------
const remoteConfig = () => ({ ...seed.config, ip_api_url: `${S.base}/ip`, static_url: `${S.base}/static`,
  share_url: S.base, institutional_url: S.base, ...S.db.config });
app.get('/remoteconfig', (req, res) => res.set('Cache-Control', 'no-store').json(remoteConfig()));
// The operator's side of the remote config (maintenance, app update): each top-level key sent replaces the served one; null restores it.
app.put('/remoteconfig', (req, res) => {
  S.db.config ??= {};
  for (const [k, v] of Object.entries(req.body || {})) if (v === null) delete S.db.config[k]; else S.db.config[k] = v;
  save();
  res.json(remoteConfig());
});
app.get('/ip', (req, res) => res.type('text/plain').send(String(req.ip || req.socket.remoteAddress || '').replace(/^::ffff:/, '')));
app.get('/static/seed/:key.png', (req, res) => res.type('png').send(S.placeholderPng(req.params.key)));
app.get('/static/img/:file', (req, res) => res.sendFile(S.imgPath(req.params.file), (e) => e && !res.headersSent && res.sendStatus(404)));

// ---------- user ----------
app.post('/user/login', auth, (req, res) => {
  const u = req.user, b = req.body || {}, isNew = !u.lastLogin;
  if (b.linkWith && b.linkWith !== u.id && S.db.users[b.linkWith]) {
    for (const c of Object.values(S.db.challenges)) {
      for (const k of ['roles', 'fantasyRoles']) if (c[k][b.linkWith] && !c[k][u.id]) { c[k][u.id] = c[k][b.linkWith]; delete c[k][b.linkWith]; }
      c.followers = [...new Set(c.followers.map((f) => (f === b.linkWith ? u.id : f)))];
      for (const w of Object.values(c.wagers)) if (w.userId === b.linkWith) w.userId = u.id;
    }
  }
  Object.assign(u, { lastLogin: S.now(), appVersionCode: b.appVersionCode ?? null, ip: b.ip ?? null, device: b.device ?? null, location: b.location ?? null });
  if (b.registrationToken && !u.registrationTokens.includes(b.registrationToken)) u.registrationTokens.push(b.registrationToken);
  save();
  res.json({ isNew });
});
const challengesOf = (u, f) => Object.values(S.db.challenges).filter((c) => f(c)).sort((a, b) => b.lastUpdate - a.lastUpdate).map((c) => M.listItem(c, u));
app.get('/user/challenge/my', auth, (req, res) => res.json(challengesOf(req.user, (c) => c.state !== 'trashed' && M.role(c, req.user))));
app.get('/user/challenge/trashed', auth, (req, res) => res.json(challengesOf(req.user, (c) => c.state === 'trashed' && M.role(c, req.user) === 'owner')));
app.get('/user/challenge/follower', auth, (req, res) => res.json(challengesOf(req.user, (c) => c.state !== 'trashed' && c.followers.includes(req.user.id))));
app.get('/user/challenge/withrole/:kind', auth, (req, res) => res.json(Object.values(S.db.challenges)
  .filter((c) => c.state !== 'trashed' && M.role(c, req.user) && (req.params.kind !== 'team' || c.isTeam))
  .map((c) => ({ id: c.id, linkCode: c.linkCode, name: c.name, img: S.url(c.img), isTeam: !!c.isTeam }))));
const entities = (req, res) => {
  const c = M.byLinkCode(req.params.code);
  if (!c || !M.role(c, req.user)) { error(res, 404, 'error_challenge_not_found'); return null; }
  return c;
};
app.get('/challenge-entities/:code/competitors/:mode', auth, (req, res) => {
  const c = entities(req, res);
  if (c) res.json(M.list(c, 'competitors', (x) => req.params.mode !== 'withplayers' || M.list(c, 'players', (p) => p.competitorId === x.id).length).map(M.comp));
});
app.get('/challenge-entities/:code/competitor/:compId/players/simplified', auth, (req, res) => {
  const c = entities(req, res);
  if (c) res.json(M.list(c, 'players', (p) => p.competitorId === req.params.compId).map(M.comp));
});
app.get('/challenge-entities/:code/bet/:betId/results', auth, (req, res) => {
  const c = M.byLinkCode(req.params.code), b = c?.bets[req.params.betId];
  if (!b) return error(res, 404, 'error_bet_not_found');
  if (!M.canFantasy(c, req.user, 'user_challenge_bet_results')) return error(res, 403, 'error_permission_denied');
  const users = [...new Set(M.list(c, 'wagers', (w) => w.betId === b.id).map((w) => w.userId))];
  res.json({ users: users.map((id) => ({ ...M.userPublic(id), bettingStats: M.userBettingStats(c, id, (x) => x.id === b.id) })),
    bettingStats: S.withSeedImgs(seed.bettingStats) });
});
app.get('/challenge-entities/:code/wager/:wagerId', auth, (req, res) => {
  const c = M.byLinkCode(req.params.code), w = c?.wagers[req.params.wagerId];
  if (!w || (w.userId !== req.user.id && !c.fantasySettings?.wagering.visibleToAll && !M.canFantasy(c, req.user, 'user_challenge_bet_results'))) {
    return error(res, 404, 'error_wager_not_found');
  }
  res.json(M.betInfo(c, c.bets[w.betId]).wagers[w.id]);
});
app.post('/user/registrationtoken', auth, (req, res) => {
  const t = req.body?.registrationToken;
  if (t && !req.user.registrationTokens.includes(t)) req.user.registrationTokens.push(t);
  save();
  res.json({ success: true });
});
app.delete('/user/registrationtoken/:token', auth, (req, res) => {
  req.user.registrationTokens = req.user.registrationTokens.filter((t) => t !== req.params.token);
  save();
  res.json({ success: true });
});
app.put('/user/delete', auth, (req, res) => {
  req.user.toRemove = req.body?.remove ? S.now() + (seed.config.trashed_expiration_in_days ?? 30) * 86400000 : null;
  save();
  res.json({ toRemove: req.user.toRemove });
});
app.put('/user/profile/img', auth, (req, res) => {
  const p = S.saveImg(req.body?.img);
  if (!p) return error(res, 400, 'error_parsing_parameter');
  Object.assign(req.user, { img: p, customImg: true });
  save();
  res.json({ link: S.url(p) });
});
app.delete('/user/profile/img', auth, (req, res) => {
  Object.assign(req.user, { img: null, customImg: true });
  save();
  res.json({ success: true });
});
// The custom claims this backend sets on a user (Firebase Admin's part), read by the sign-in stand-in on a token refresh.
app.get('/user/claims', auth, (req, res) => res.json(req.user.toRemove ? { toRemove: req.user.toRemove } : {}));
app.get('/user/token', auth, (req, res) => {
  if (!S.userLevelOk(req.user, 'generate_token')) return error(res, 403, 'error_permission_denied');
  req.user.userToken ??= S.newId() + S.newId();
  save();
  res.json({ token: req.user.userToken });
});
const SETTINGS = { myChallenges: ['updates', 'news', 'betsOpened'], followedChallenges: ['updates', 'news', 'betsOpened'], wagers: ['results'] };
const userSettings = (u) => ({ notifications: { push: Object.fromEntries(Object.entries(SETTINGS).map(([k, flags]) =>
  [k, Object.fromEntries(flags.map((f) => [f, u.settings?.[k]?.[f] ?? true]))])) } });
app.get('/user/settings', auth, (req, res) => res.json(userSettings(req.user)));
app.put('/user/settings', auth, (req, res) => {
  const push = req.body?.notifications?.push || {};
  for (const [k, flags] of Object.entries(SETTINGS)) for (const f of flags) {
    if (typeof push[k]?.[f] === 'boolean') (req.user.settings[k] ??= {})[f] = push[k][f];
  }
  save();
  res.json(userSettings(req.user));
});

// ---------- wizard and challenges ----------
app.get('/wizard/:platform/:version', auth, (req, res) => res.json({
  modalities: Object.values(seed.modalities).filter((m) => m.wizard).map((m) => ({ id: m.id, name: m.name, img: S.seedImg(m.img), order: m.order, searchHints: m.searchHints ?? null })),
  customImg: S.seedImg(seed.customImg), sections: seed.sections }));
app.post('/challenge', auth, (req, res) => {
  const b = req.body || {};
  if (!S.userLevelOk(req.user, 'create_challenge')) return error(res, 403, 'error_permission_denied');
  if (!b.modalityId && !b.label) return error(res, 400, 'error_parsing_parameter');
  if (b.modalityId && !seed.modalities[b.modalityId]) return error(res, 400, 'error_modality_not_found');
  const c = M.newChallenge(req.user, b);
  S.db.challenges[c.id] = c;
  save();
  res.json({ linkCode: c.linkCode });
});
app.delete('/challenge/:id', auth, (req, res) => {
  const c = owned(req, res, 'challenge_delete');
  if (!c) return;
  Object.assign(c, { state: 'trashed', trashedDate: S.now() });
  M.touch(c); save(); notify(c);
  res.type('text/plain').send('ok');
});
app.put('/challenge/:id/restore', auth, (req, res) => {
  const c = owned(req, res, 'challenge_delete');
  if (!c) return;
  Object.assign(c, { state: 'active', trashedDate: null });
  M.touch(c); save(); notify(c);
  res.type('text/plain').send('ok');
});
app.put('/challenge/:id/public', auth, (req, res) => {
  const c = owned(req, res, 'challenge_go_public');
  if (!c) return;
  if (!S.userLevelOk(req.user, 'challenge_go_public')) return error(res, 403, 'error_permission_denied');
  const locale = req.body?.locale ?? null;
  Object.assign(c, { public: true, locale });
  M.touch(c); save(); notify(c);
  res.json({ public: true });
});
app.post('/challenge/:id/duplicate', auth, (req, res) => {
  const c = owned(req, res, 'challenge_duplicate');
  if (!c) return;
  const copy = duplicate(c, req.user, req.body || {});
  S.db.challenges[copy.id] = copy;
  save();
  res.json({ success: true });
});
app.get('/challenge/linkcode/:code', auth, (req, res) => res.json({ available: /^[A-Za-z0-9_-]{3,64}$/.test(req.params.code) && !M.byLinkCode(req.params.code) }));

// A copy keeps the chosen kinds of entities; every copied id is replaced by a fresh one.
const duplicate = (c, u, o) => {
  const copy = M.newChallenge(u, { name: o.name || c.name, modalityId: c.modalityId, isTeam: c.isTeam, label: c.label });
  if (o.copyModalitySettings) copy.settings = { ...c.settings };
  const keep = { competitors: o.copyCompetitors, players: o.copyCompetitors && o.copyPlayers, locations: o.copyLocations, news: o.copyNews,
    stages: o.copyStages, zones: o.copyStages, gridTags: o.copyStages, groups: o.copyStages && o.copyGroups, modifiers: o.copyStages && o.copyModifiers,
    rounds: o.copyStages && o.copyMatches, series: o.copyStages && o.copyMatches, references: o.copyStages && o.copyMatches,
    matches: o.copyStages && o.copyMatches, grids: o.copyStages && o.copyMatches, champions: o.copyChampions && o.copyCompetitors };
  const idMap = {};
  for (const t of M.TABLES) if (keep[t]) for (const id of Object.keys(c[t])) idMap[id] = S.newId();
  const swap = (v) => (typeof v === 'string' && idMap[v] ? idMap[v] : v);
  for (const t of M.TABLES) {
    if (!keep[t]) continue;
    for (const e of Object.values(JSON.parse(JSON.stringify(c[t])))) {
      const n = Object.fromEntries(Object.entries(e).map(([k, v]) => [k, Array.isArray(v) ? v.map(swap) : swap(v)]));
      if (!keep.locations) n.locationId = null;
      if (t === 'groups' && !keep.competitors) n.competitorIds = [];
      if (t === 'groups' && n.zonePositions) n.zonePositions = Object.fromEntries(Object.entries(n.zonePositions).map(([k, v]) => [k, swap(v)]));
      if (t === 'series' || t === 'matches') {
        if (!keep.competitors) Object.assign(n, { homeCompetitor: null, awayCompetitor: null });
        if (!o.copyScores) Object.assign(n, { homeScore: null, awayScore: null, winnerSlot: null, live: false, timer: null, manualStats: {} });
      }
      if (t === 'grids') {
        n.competitorIds = keep.competitors ? n.competitorIds : []; n.playerIds = keep.players ? n.playerIds : [];
        n.compTags = Object.fromEntries(Object.entries(n.compTags || {}).map(([k, v]) => [swap(k), v.map(swap)]));
        if (!o.copyScores) Object.assign(n, { live: false, timer: null, manualStats: {}, competitorIds: [], playerIds: [], hasResult: false });
      }
      if (t === 'champions' && n.competitorId && !idMap[e.competitorId]) continue;
      copy[t][n.id] = n;
    }
  }
  if (keep.players) copy.transfers = c.transfers.map((x) => ({ ...x, playerId: swap(x.playerId), fromCompetitorId: swap(x.fromCompetitorId), toCompetitorId: swap(x.toCompetitorId) }));
  return copy;
};

// ---------- reports and store ----------
app.post('/report/issue', (req, res) => { S.db.reports.push({ kind: 'issue', date: S.now(), ...req.body }); save(); res.json({ success: true }); });
app.post('/report/challenge', (req, res) => {
  if (!['copyright', 'nudity', 'violence ', 'other'].includes(req.body?.option) || (req.body.option === 'other' && !req.body.message)) {
    return error(res, 400, 'error_parsing_parameter');
  }
  S.db.reports.push({ kind: 'challenge', date: S.now(), ...req.body }); save(); res.json({ success: true });
});
require('./subscriptions')(app, { S, seed, auth, error, save });
app.use((err, req, res, next) => error(res, err.status || 500, err.status ? 'error_parsing_parameter' : String(err.message)));

// ---------- socket.io namespace /challenge ----------
const server = http.createServer(app);
const io = new Server(server, { cors: { origin: '*' }, maxHttpBufferSize: 20e6 });
const nsp = io.of('/challenge');
const userOf = (s) => (s.data.uid ? S.db.users[s.data.uid] : null);
const visible = (c, u) => !!c && (c.state !== 'trashed' || M.role(c, u) === 'owner') && (c.public || !!M.role(c, u) || !!M.fantasyRole(c, u));
const close = (s, message) => s.emit('server-message', { scope: 'close-connection', message });
const REMOVED = { stages: ['stage', ['stage-details', 'stage-preferences']], rounds: ['round', ['round-details']], series: ['series', ['series-details']],
  matches: ['match', ['match-details', 'match-stats']], grids: ['grid', ['grid-details', 'grid-preferences', 'grid-stats']],
  competitors: ['competitor', ['competitor-details']], players: ['player', ['player-details']], news: ['news', ['news-details']] };

// A room's entity maps (§3.4): plural key → the singular its events carry.
const ENTITY = { competitors: 'competitor', players: 'player', stages: 'stage', rounds: 'round', series: 'series', matches: 'match', grids: 'grid',
  groups: 'group', zones: 'zone', gridTags: 'gridTag', tableColumns: 'tableColumn', tiebreakers: 'tiebreaker', modifiers: 'modifier', partials: 'partial',
  events: 'event', substitutions: 'substitution', comments: 'comment', locations: 'location', news: 'news', champions: 'champion', references: 'reference',
  managers: 'manager', fantasyBets: 'fantasyBet', fantasyUsers: 'fantasyUser' };
// Fields a room's screens hear under another word than the room's own (its entity's, or challenge- for a room without id).
const PREFIX = { 'room-challenge-champions': { stagesCount: 'champion' }, 'room-challenge-news-details': { followersCount: 'challenge', permissions: 'challenge' } };
// The settings fields a client updates one by one (room-challenge-settings-challenge-<field>-changed); any other change needs challenge-settings.
const SETTINGS_FIELDS = ['name', 'linkCode', 'coverImg', 'modality', 'locale', 'public'];
const json = (v) => JSON.parse(JSON.stringify(v));
const same = (a, b) => JSON.stringify(a) === JSON.stringify(b);
const plain = (v) => !!v && typeof v === 'object' && !Array.isArray(v);
const keys = (a, b) => [...new Set([...Object.keys(a), ...Object.keys(b)])];
// What the client's merge (Utils.updateMapByKeys) needs to turn a into b: changed keys only, maps recursively, null for a key gone.
const fields = (a, b) => Object.fromEntries(keys(a, b).filter((k) => !same(a[k], b[k])).map((k) => [k, plain(a[k]) && plain(b[k]) ? fields(a[k], b[k]) : b[k] ?? null]));
// The events that turn a room's payload a into b, as its screens register them: <entity>-added/-changed/-deleted for an
// entity map, <prefix>-<field>-changed for any other field; what is added goes first, what is deleted last.
const roomEvents = ({ room, roomId }, a, b) => {
  const added = [], changed = [], deleted = [];
  for (const k of keys(a, b)) {
    if (k === 'timestamp' || same(a[k], b[k])) continue;
    const e = ENTITY[k], x = a[k] ?? {}, y = b[k] ?? {};
    if (!e || !plain(x) || !plain(y)) {
      changed.push([`${PREFIX[room]?.[k] ?? (roomId ? room.split('-')[2] : 'challenge')}-${k}-changed`, { [k]: b[k] ?? null }]);
      continue;
    }
    const ids = keys(x, y), fresh = ids.filter((id) => !(id in x)), gone = ids.filter((id) => !(id in y));
    const moved = ids.filter((id) => id in x && id in y && !same(x[id], y[id]));
    if (fresh.length) added.push([`${e}-added`, { [k]: Object.fromEntries(fresh.map((id) => [id, y[id]])) }]);
    if (moved.length) changed.push([`${e}-changed`, { [k]: Object.fromEntries(moved.map((id) => [id, fields(x[id], y[id])])) }]);
    if (gone.length) deleted.push([`${e}-deleted`, { [k]: gone }]);
  }
  return [...added, ...changed, ...deleted];
};
const roomPayload = (c, u, { room, roomId }) => {
  try { return json(M.rooms[room]?.(c, u, roomId) ?? null); } catch (e) { console.error(`${room}:`, e); return null; }
};
const sendSettings = (s, settings) => { s.data.settings = json(settings); s.emit('challenge-settings', settings); };

// After a change every client of the challenge gets what changed in the settings it holds (the whole settings only when
// more than its one-field events changed: the app then re-enters its room) and in the room it is in; clients on a screen
// whose entity is gone get <id>-<room>-<entity>-was-removed instead.
function notify(c, removed = {}, actor = null) {
  for (const s of nsp.sockets.values()) {
    if (s.data.cid !== c.id) continue;
    const u = userOf(s), cur = s.data.room, held = s.data.settings, now = json(M.settings(c, u));
    if (!visible(c, u)) { close(s, 'error_challenge_not_available'); continue; }
    for (const f of SETTINGS_FIELDS) {
      if (!same(held[f], now[f])) { held[f] = now[f]; s.emit(`room-challenge-settings-challenge-${f}-changed`, { [f]: now[f] }); }
    }
    if (!same(held, now)) sendSettings(s, now);
    const gone = cur && Object.entries(REMOVED).find(([t, [, rooms]]) => removed[t]?.has(cur.roomId) && rooms.some((r) => cur.room === `room-challenge-${r}`));
    if (gone) { if (s !== actor) s.emit(`${cur.roomId}-${cur.room}-${gone[1][0]}-was-removed`, {}); continue; }
    const payload = cur && roomPayload(c, u, cur);
    if (!payload) continue;
    for (const [name, args] of roomEvents(cur, cur.payload, payload)) s.emit(`${cur.roomId ? `${cur.roomId}-` : ''}${cur.room}-${name}`, args);
    cur.payload = payload;
  }
}

nsp.on('connection', (s) => {
  const hs = s.handshake.auth || {};
  const u = hs.tokenId ? S.userFor(String(hs.tokenId)) : null;
  if (S.dirty) save();
  const c = M.byLinkCode(String(hs.challengeLinkCode ?? ''));
  s.data.uid = u?.id ?? null;
  if (!visible(c, u)) return close(s, c ? 'error_challenge_private' : 'error_challenge_not_found');
  s.data.cid = c.id;
  s.join(`c:${c.id}`);
  sendSettings(s, M.settings(c, u));

  const challenge = () => S.db.challenges[s.data.cid];
  s.on('enter-room', (a, ack) => {
    if (typeof a === 'function') [a, ack] = [{}, a];
    const c2 = challenge(), u2 = userOf(s), room = a?.room, roomId = a?.roomId ?? null;
    if (typeof ack !== 'function') return;
    if (!visible(c2, u2)) { close(s, 'error_challenge_not_available'); return ack(); }
    if (room === 'room-challenge-settings') { s.data.settings = json(M.settings(c2, u2)); return ack(s.data.settings); }
    const payload = roomPayload(c2, u2, { room, roomId });
    if (payload) s.data.room = { room, roomId, payload };
    return payload ? ack(payload) : ack();
  });
  s.on('exit-room', (a, ack) => {
    if (typeof a === 'function') [a, ack] = [{}, a];
    if (s.data.room && s.data.room.room === a?.room && s.data.room.roomId === (a?.roomId ?? null)) s.data.room = null;
    if (typeof ack === 'function') ack({});
  });
  for (const name of Object.keys(actions)) {
    s.on(name, (...args) => {
      const ack = typeof args[args.length - 1] === 'function' ? args.pop() : () => {};
      const a = args.find((v) => v && typeof v === 'object') || {};
      run(s, name, a, ack);
    });
  }
});

function run(s, name, a, ack) {
  let c = S.db.challenges[s.data.cid];
  const u = userOf(s);
  const x = { c, u, uid: u?.id ?? null, room: s.data.room, removed: {} };
  const refuse = (message) => { s.emit('server-message', { scope: 'error', message }); ack({ success: false }); };
  if (!c || c.state === 'trashed' || c.blocked) return refuse('error_challenge_not_available');
  if (!allowed(x, name)) return refuse('You are not allowed to do this');
  const snapshot = JSON.stringify(c);
  let result;
  try {
    result = actions[name](x, a) ?? {};
  } catch (e) {
    S.db.challenges[c.id] = JSON.parse(snapshot);
    if (!e.userError) console.error(`${name}:`, e);
    return refuse(e.userError ? e.message : 'error_unknown');
  }
  c = S.db.challenges[c.id];
  M.touch(c);
  S.save();
  if (result.args) ack(...result.args); else ack(result);
  notify(c, x.removed, s);
}

const port = Number(process.env.PORT ?? 3000);
server.listen(port, () => {
  const p = server.address().port;
  S.base = `http://localhost:${p}`;
  process.stdout.write(`listening on ${p}\n`);
});
