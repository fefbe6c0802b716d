// Stand-in for the app's backend (not the real service): the socket actions a challenge client emits.
// Each handler checks, mutates the stored challenge and returns the ack payload the app reads.
'use strict';
const S = require('./store');
const M = require('./model');
const { seed } = S;
const { list } = M;

const fail = (message) => { throw Object.assign(new Error(message), { userError: true }); };
const need = (c, t, id, what) => c[t][id] || fail(`${what || t} not found`);
const put = (c, t, o) => { o.id ??= S.newId(); c[t][o.id] = o; return o; };
const nextOrder = (c, t, f) => list(c, t, f).reduce((a, x) => Math.max(a, x.order ?? 0), 0) + 1;
const ids = (v) => (Array.isArray(v) ? v.map(String) : v == null ? [] : [String(v)]);
const text = (v, max = 4096) => (v == null ? null : String(v).slice(0, max));
const img = (v) => (v == null || v === '' ? null : /^https?:\/\//.test(v) ? v : S.saveImg(v));
const acronym = (name) => {
  const w = String(name).trim().split(/\s+/).filter(Boolean);
  return (w.length > 1 ? w.map((x) => x[0]).join('') : w[0] || 'X').slice(0, 3).toUpperCase();
};
const shuffle = (a) => { for (let i = a.length - 1; i > 0; i--) { const j = Math.floor(Math.random() * (i + 1)); [a[i], a[j]] = [a[j], a[i]]; } return a; };
// Moves item to 1-based position `order` among its siblings and renumbers them.
const reorder = (c, t, item, order, f) => {
  const rest = list(c, t, f).filter((x) => x.id !== item.id);
  rest.splice(Math.max(0, Math.min(rest.length, Number(order) - 1)), 0, item);
  rest.forEach((x, i) => { x.order = i + 1; });
};

// Deleting an entity deletes what hangs from it and scrubs references to it.
const CASCADE = {
  stages: [['zones', 'stageId'], ['gridTags', 'stageId'], ['groups', 'stageId'], ['modifiers', 'stageId'], ['rounds', 'stageId'], ['series', 'stageId'], ['grids', 'stageId']],
  rounds: [['series', 'roundId']],
  series: [['matches', 'seriesId'], ['deciders', 'seriesId'], ['references', 'toSeriesId'], ['references', 'fromSeriesId'], ['champions', 'seriesId']],
  matches: [['partials', 'matchId'], ['deciders', 'matchId'], ['events', 'matchId'], ['substitutions', 'matchId'], ['comments', 'matchId'], ['bets', 'entityId']],
  grids: [['events', 'gridId'], ['substitutions', 'gridId'], ['comments', 'gridId'], ['bets', 'entityId']],
  groups: [['references', 'groupId'], ['champions', 'groupId']],
  competitors: [['players', 'competitorId'], ['modifiers', 'competitorId'], ['events', 'competitorId'], ['substitutions', 'competitorId'], ['champions', 'competitorId']],
  players: [['modifiers', 'playerId'], ['champions', 'playerId'], ['substitutions', 'playerInId'], ['substitutions', 'playerOutId']],
  partials: [['events', 'partialId'], ['substitutions', 'partialId'], ['comments', 'partialId']],
  deciders: [['events', 'deciderId'], ['substitutions', 'deciderId'], ['comments', 'deciderId']],
  events: [['events', 'parentId']],
  bets: [['wagers', 'betId']],
};
const del = (x, t, id) => {
  const c = x.c;
  if (!c[t][id]) return;
  delete c[t][id];
  (x.removed[t] ??= new Set()).add(id);
  for (const [t2, key] of CASCADE[t] || []) for (const e of Object.values(c[t2])) if (e[key] === id) del(x, t2, e.id);
  if (t === 'competitors' || t === 'players') {
    const out = (a) => (a || []).filter((v) => v !== id);
    for (const g of Object.values(c.groups)) g.competitorIds = out(g.competitorIds);
    for (const g of Object.values(c.grids)) { g.competitorIds = out(g.competitorIds); g.playerIds = out(g.playerIds); if (g.compTags) delete g.compTags[id]; }
    for (const s of [...Object.values(c.series), ...Object.values(c.matches)]) for (const k of ['homeCompetitor', 'awayCompetitor']) if (s[k] === id) s[k] = null;
    for (const e of Object.values(c.events)) { if (e.playerId === id) e.playerId = null; e.playerIds = e.playerIds && out(e.playerIds); }
    c.transfers = c.transfers.filter((tr) => tr.playerId !== id);
  }
  if (t === 'locations') for (const tt of ['competitors', 'matches', 'grids']) for (const e of Object.values(c[tt])) if (e.locationId === id) e.locationId = null;
};
const delAll = (x, t, v) => ids(v).forEach((id) => del(x, t, id));

// ---------- creation helpers ----------
const addMatch = (x, s, swapped) => {
  const c = x.c, home = c.competitors[s.homeCompetitor];
  return put(c, 'matches', { stageId: s.stageId, roundId: s.roundId, seriesId: s.id, order: nextOrder(c, 'matches', (m) => m.seriesId === s.id),
    date: null, live: false, timer: null, locationId: c.settings.autoSetLocation ? home?.locationId ?? null : null, homeScore: null, awayScore: null,
    winnerSlot: null, swapped: !!swapped, manualStats: {} });
};
const addSeries = (x, st, roundId, home, away, extra) => {
  const c = x.c;
  const s = put(c, 'series', { stageId: st.id, roundId, name: null, order: nextOrder(c, 'series', (v) => v.roundId === roundId), disabled: false,
    homeCompetitor: home ?? null, awayCompetitor: away ?? null, homeScore: null, awayScore: null, groupId: null, bye: false, ...extra });
  for (let i = 0; i < Math.max(1, Number(st.seriesLength) || 1); i++) addMatch(x, s, i % 2 === 1);
  return s;
};
const addRound = (x, st, name, depth) => put(x.c, 'rounds', { stageId: st.id, name: name ?? `Round ${nextOrder(x.c, 'rounds', (r) => r.stageId === st.id)}`,
  order: nextOrder(x.c, 'rounds', (r) => r.stageId === st.id && (r.depth ?? 1) === (depth ?? 1)), depth: depth ?? 1 });
const addRef = (x, from, isWinner, to, slot) => put(x.c, 'references', { fromSeriesId: from.id, isWinner, toSeriesId: to.id, slot });
const addGroup = (x, st, playersOnly) => put(x.c, 'groups', { stageId: st.id, name: null, order: nextOrder(x.c, 'groups', (g) => g.stageId === st.id),
  competitorIds: [], playersOnly: !!playersOnly, zonePositions: null });
const addGrid = (x, st, entries, isPlayers) => {
  const c = x.c, order = nextOrder(c, 'grids', (g) => g.stageId === st.id);
  return put(c, 'grids', { stageId: st.id, name: `Grid ${order}`, order, date: null, live: false, timer: null, locationId: null,
    competitorIds: isPlayers ? [] : entries || [], playerIds: isPlayers ? entries || [] : [], score: null, statsPlayerOnly: null,
    hidePositions: null, allowDraw: null, counter: null, counterName: null, compTags: {}, manualStats: {}, hasResult: false });
};
// Single or double elimination: winner/loser references wire each series to the next one.
const buildBracket = (x, st) => {
  const size = 2 ** Math.ceil(Math.log2(Math.max(2, Number(st.competitorsCount) || 2))), k = Math.log2(size);
  const label = (n) => (n === 1 ? 'Final' : n === 2 ? 'Semifinals' : n === 4 ? 'Quarterfinals' : `Round of ${n * 2}`);
  const wb = [];
  for (let r = 0; r < k; r++) {
    const round = addRound(x, st, label(size >> (r + 1)), 1), cur = [];
    for (let j = 0; j < size >> (r + 1); j++) {
      const s = addSeries(x, st, round.id);
      if (r > 0) { addRef(x, wb[r - 1][2 * j], true, s, 'home'); addRef(x, wb[r - 1][2 * j + 1], true, s, 'away'); }
      cur.push(s);
    }
    wb.push(cur);
  }
  const final = wb[k - 1][0];
  if (Number(st.eliminations) === 2 && k >= 2) {
    let lb = [], n = 0;
    const lbRound = () => addRound(x, st, `Losers round ${++n}`, 2);
    let round = lbRound();
    for (let j = 0; j < size >> 2; j++) {
      const s = addSeries(x, st, round.id);
      addRef(x, wb[0][2 * j], false, s, 'home'); addRef(x, wb[0][2 * j + 1], false, s, 'away');
      lb.push(s);
    }
    for (let r = 1; r < k; r++) {
      round = lbRound();
      const losers = [...wb[r]].reverse();
      lb = lb.map((prev, j) => { const s = addSeries(x, st, round.id); addRef(x, prev, true, s, 'home'); addRef(x, losers[j], false, s, 'away'); return s; });
      if (lb.length > 1) {
        round = lbRound();
        const next = [];
        for (let j = 0; j < lb.length / 2; j++) { const s = addSeries(x, st, round.id); addRef(x, lb[2 * j], true, s, 'home'); addRef(x, lb[2 * j + 1], true, s, 'away'); next.push(s); }
        lb = next;
      }
    }
    const gf = addSeries(x, st, addRound(x, st, 'Grand final', 1).id);
    addRef(x, final, true, gf, 'home'); addRef(x, lb[0], true, gf, 'away');
  } else if (k >= 2) {
    const third = addSeries(x, st, final.roundId, null, null, { name: 'Third place' });
    addRef(x, wb[k - 2][0], false, third, 'home'); addRef(x, wb[k - 2][1], false, third, 'away');
  }
};
const firstRound = (c, st) => {
  const r = list(c, 'rounds', (x) => x.stageId === st.id && (x.depth ?? 1) === 1)[0];
  return r ? list(c, 'series', (s) => s.roundId === r.id && s.name !== 'Third place') : [];
};
// Circle method: every pair once, as rounds in which nobody plays twice.
const roundRobin = (entries) => {
  const a = [...entries];
  if (a.length % 2) a.push(null);
  const rounds = [];
  for (let r = 0; r < a.length - 1; r++) {
    const pairs = [];
    for (let i = 0; i < a.length / 2; i++) { const h = a[i], w = a[a.length - 1 - i]; if (h && w) pairs.push(r % 2 ? [w, h] : [h, w]); }
    rounds.push(pairs);
    a.splice(1, 0, a.pop());
  }
  return rounds;
};
const greedyRounds = (pairs) => {
  const rounds = [];
  for (const p of pairs) {
    let r = rounds.find((x) => !x.some(([h, w]) => p.includes(h) || p.includes(w)));
    if (!r) rounds.push((r = []));
    r.push(p);
  }
  return rounds;
};
const generateSchedule = (x, st, { repetitions, mode, reset }) => {
  const c = x.c, reps = Math.max(1, Math.min(Number(repetitions) || 1, seed.config.entities_limits.generate_schedule));
  const groups = list(c, 'groups', (g) => g.stageId === st.id && g.competitorIds.length);
  if (!groups.length) fail('Add competitors to the groups first');
  if (st.matchType === 'allvsall') {
    if (reset) list(c, 'grids', (g) => g.stageId === st.id).forEach((g) => del(x, 'grids', g.id));
    for (let r = 0; r < reps; r++) {
      if (mode === 'allinstage') {
        const comps = groups.filter((g) => !g.playersOnly).flatMap((g) => g.competitorIds), players = groups.filter((g) => g.playersOnly).flatMap((g) => g.competitorIds);
        if (comps.length) addGrid(x, st, comps, false);
        if (players.length) addGrid(x, st, players, true);
      } else groups.forEach((g) => addGrid(x, st, [...g.competitorIds], g.playersOnly));
    }
    return;
  }
  if (reset) list(c, 'rounds', (r) => r.stageId === st.id).forEach((r) => del(x, 'rounds', r.id));
  const teamGroups = groups.filter((g) => !g.playersOnly);
  let base = []; // rounds of [home, away, groupId]
  if (mode === 'allinstage') base = roundRobin(teamGroups.flatMap((g) => g.competitorIds));
  else if (mode === 'alloutgroup') {
    const pairs = [];
    teamGroups.forEach((g, i) => teamGroups.slice(i + 1).forEach((h) => g.competitorIds.forEach((a) => h.competitorIds.forEach((b) => pairs.push([a, b])))));
    base = greedyRounds(pairs);
  } else {
    const per = teamGroups.map((g) => roundRobin(g.competitorIds).map((r) => r.map((p) => [...p, g.id])));
    const n = Math.max(0, ...per.map((r) => r.length));
    for (let i = 0; i < n; i++) base.push(per.flatMap((r) => r[i] || []));
  }
  for (let rep = 0; rep < reps; rep++) for (const pairs of base) {
    const round = addRound(x, st, null, 1);
    for (const [h, a, groupId] of pairs) addSeries(x, st, round.id, rep % 2 ? a : h, rep % 2 ? h : a, { groupId: groupId ?? null });
  }
};

// ---------- stage creation (add-stage) ----------
const reId = (objs) => Object.fromEntries(Object.values(objs || {}).map((o) => { const id = S.newId(); return [id, { ...o, id }]; }));
const addStage = (x, a) => {
  const c = x.c, type = a.type === 'bracket' ? 'bracket' : 'table', matchType = a.matchType === 'allvsall' ? 'allvsall' : 'onevsone';
  const mt = M.mod(c).stageSettings?.[type]?.matchTypes?.[matchType];
  if (!mt) fail('This stage type is not available for the modality');
  const st = put(c, 'stages', { name: text(a.name, 64) || `Stage ${nextOrder(c, 'stages')}`, order: nextOrder(c, 'stages'), type, matchType,
    seriesLength: type === 'table' && matchType === 'allvsall' ? null : Math.max(1, Math.min(Number(a.seriesLength) || 1, seed.config.entities_limits.series_matches)),
    eliminations: type === 'bracket' ? (Number(a.eliminations) === 2 ? 2 : 1) : null, competitorsCount: type === 'bracket' ? Math.max(2, Math.min(Number(a.competitorsCount) || 2, seed.config.entities_limits.bracket_comps)) : null,
    callbackSeriesScore: a.callbackSeriesScore ?? mt.callbackSeriesScore ?? null, callbackMatchWinner: mt.callbackMatchWinner ?? null,
    awayScoreRule: a.awayScoreRule ?? null, allowOvertime: !!mt.allowOvertime, allowDecider: !!mt.allowDecider,
    pointsPerSeries: a.pointsPerSeries ?? null, pointsPerMatch: a.pointsPerMatch ?? (matchType === 'onevsone' ? [] : null),
    score: matchType === 'allvsall' ? (a.scores ?? a.score ?? []).map(Number) : [], hidePositions: a.hidePositions ?? null, allowDraw: a.allowDraw ?? null,
    tableColumns: type === 'table' ? (a.tableColumns && Object.keys(a.tableColumns).length ? a.tableColumns : mt.tableColumns || {}) : {},
    tiebreakers: type === 'table' ? (a.tiebreakers && Object.keys(a.tiebreakers).length ? a.tiebreakers : mt.tiebreakers || {}) : {} });
  for (const z of Object.values(reId(a.zones))) put(c, 'zones', { id: z.id, stageId: st.id, name: text(z.name, 64) || 'Zone', color: z.color || '#9E9E9E' });
  for (const t of Object.values(reId(a.gridTags))) put(c, 'gridTags', { id: t.id, stageId: st.id, name: text(t.name, 64) || 'Tag', color: t.color || '#9E9E9E', exclusive: !!t.exclusive });
  if (type === 'bracket') buildBracket(x, st);
  else {
    for (let i = 0; i < Math.max(1, Number(a.groupsCount) || 1); i++) addGroup(x, st, false);
    for (let i = 0; i < (Number(a.groupsPlayerCount) || 0); i++) addGroup(x, st, true);
  }
  return {};
};

// ---------- champions ----------
const generateChampions = (x, { allStages, reset }) => {
  const c = x.c;
  if (reset) list(c, 'champions').forEach((ch) => del(x, 'champions', ch.id));
  const stages = list(c, 'stages');
  const exists = (r) => list(c, 'champions').some((ch) => ['seriesId', 'groupId', 'groupPlace', 'isWinner'].every((k) => (ch[k] ?? null) === (r[k] ?? null)));
  const add = (place, r) => { if (!exists(r)) put(c, 'champions', { place, competitorId: null, playerId: null, groupId: null, groupPlace: null, seriesId: null, isWinner: null, ...r }); };
  for (const st of allStages ? stages : stages.slice(-1)) {
    if (st.type === 'bracket') {
      const finals = list(c, 'rounds', (r) => r.stageId === st.id && (r.depth ?? 1) === 1).slice(-1)[0];
      const ss = finals ? list(c, 'series', (s) => s.roundId === finals.id) : [];
      const fin = ss.find((s) => s.name !== 'Third place'), third = ss.find((s) => s.name === 'Third place');
      if (fin) { add(1, { seriesId: fin.id, isWinner: true }); add(2, { seriesId: fin.id, isWinner: false }); }
      if (third) add(3, { seriesId: third.id, isWinner: true });
    } else {
      const g = list(c, 'groups', (v) => v.stageId === st.id && !v.playersOnly && v.competitorIds.length)[0];
      if (g) for (let p = 1; p <= Math.min(3, g.competitorIds.length); p++) add(p, { groupId: g.id, groupPlace: p });
    }
  }
};

// ---------- fantasy ----------
const wagerOf = (x, w) => M.betInfo(x.c, x.c.bets[w.betId]).wagers[w.id];
const checkWager = (x, b, selection, stake, ignoreWager) => {
  const c = x.c, fs = c.fantasySettings.wagering;
  if (M.betStarted(c, b)) fail('Betting is closed');
  if (!b.selectionIds.includes(selection)) fail('Unknown selection');
  const v = Number(stake);
  if (!(v > 0)) fail('Invalid stake');
  if (fs.minStake != null && v < fs.minStake) fail(`The minimum stake is ${fs.minStake}`);
  if (fs.maxStake != null && v > fs.maxStake) fail(`The maximum stake is ${fs.maxStake}`);
  if (M.available(c, x.uid) + (ignoreWager ? Number(ignoreWager.stake) : 0) < v) fail('Not enough budget');
  return v;
};
const needWagerRights = (x) => {
  const c = x.c;
  if (!c.fantasySettings) fail('Betting is disabled');
  if (!S.userLevelOk(x.u, 'place_wager')) fail('Verify your e-mail to place wagers');
  if (!M.fantasyRole(c, x.u) && c.fantasySettings.betting.openToAll) c.fantasyRoles[x.uid] = 'bettor';
  if (!M.canFantasy(c, x.u, 'add-wager')) fail('You are not a bettor of this challenge');
};

// ---------- handlers: (x = {c, u, uid, room, removed}, a = payload) → ack payload ----------
const A = {};
const set = (t, field, conv = (v) => v) => (x, a) => { const key = { stages: 'stageId', competitors: 'competitorId', players: 'playerId', news: 'newsId',
  grids: 'gridId', matches: 'matchId', series: 'seriesId', rounds: 'roundId', groups: 'groupId', zones: 'zoneId', gridTags: 'gridTagId', partials: 'partialId',
  deciders: 'deciderId' }[t];
need(x.c, t, a[key])[field] = conv(a[field], x, a); };
const bool = (v) => !!v;
const nullableNum = (v) => (v == null || v === '' ? null : Number(v));
const name64 = (v) => text(v, 64) || fail('A name is required');

// challenge
const challengeField = (field, conv = (v) => v) => (x, a) => {
  x.c[field] = conv(a[field], x);
};
A['set-challenge-img'] = challengeField('img', img);
A['set-challenge-name'] = challengeField('name', name64);
A['set-challenge-description'] = challengeField('description', (v) => text(v, 512));
A['set-challenge-rules'] = challengeField('rules', (v) => text(v, 1024));
A['set-challenge-startDate'] = challengeField('startDate', nullableNum);
A['set-challenge-endDate'] = challengeField('endDate', nullableNum);
A['set-challenge-modality-label'] = (x, a) => {
  x.c.label = text(a.label, 32);
};
A['set-challenge-status'] = (x, a) => {
  if (!['preparation', 'progress', 'finalized'].includes(a.status)) fail('Invalid status');
  x.c.status = a.status;
  return { status: a.status };
};
A['set-challenge-coverImg'] = (x, a) => {
  if (a.coverImg && !M.permissions(x.c, x.u).setCoverImg.granted) fail('The cover image needs more followers');
  x.c.coverImg = img(a.coverImg);
};
A['set-challenge-linkCode'] = (x, a) => {
  const code = String(a.linkCode ?? '').trim();
  if (!M.permissions(x.c, x.u).setLinkCode.granted) fail('A custom link needs more followers');
  if (!/^[A-Za-z0-9_-]{3,64}$/.test(code)) fail('Invalid link code');
  const other = M.byLinkCode(code);
  if (other && other !== x.c) fail('This link code is taken');
  x.c.linkCode = code;
  return { linkCode: code };
};
A['set-challenge-settings'] = (x, a) => {
  if (!(a.field in x.c.settings)) fail('Unknown setting');
  x.c.settings[a.field] = !!a.value;
};
A['follow-challenge'] = (x) => {
  if (!S.userLevelOk(x.u, 'follow_challenge')) fail('Sign in to follow challenges');
  if (!x.c.followers.includes(x.uid)) x.c.followers.push(x.uid);
  return { isFollower: true };
};
A['unfollow-challenge'] = (x) => {
  if (!x.u) fail('Sign in to follow challenges');
  x.c.followers = x.c.followers.filter((f) => f !== x.uid);
  return { isFollower: false };
};
A['set-challenge-fantasy'] = (x, a) => {
  const c = x.c;
  if (a && 'fantasyId' in a && a.fantasyId == null) {
    c.fantasySettings = null; c.fantasyRoles = {};
    list(c, 'bets').forEach((b) => del(x, 'bets', b.id));
    return { userFantasyRole: null };
  }
  if (!S.userLevelOk(x.u, 'create_fantasy')) fail('Verify your e-mail to enable betting');
  c.fantasySettings ??= JSON.parse(JSON.stringify(seed.fantasySettings));
  c.fantasyRoles[x.uid] = 'owner';
  return { userFantasyRole: 'owner' };
};
A['set-fantasy-settings'] = (x, a) => {
  const fs = x.c.fantasySettings || fail('Betting is disabled');
  const part = ['minStake', 'maxStake', 'editable', 'deletable', 'visibleToAll'].includes(a.field) ? fs.wagering : fs.betting;
  if (!(a.field in part)) fail('Unknown setting');
  part[a.field] = typeof part[a.field] === 'boolean' ? !!a.value : nullableNum(a.value);
};
const byToken = (token) => S.userByToken(String(token ?? '')) || fail('No user has this token');
A['add-manager'] = (x, a) => {
  const u = byToken(a.token), role = a.managerRole === 'contributor' ? 'contributor' : 'admin';
  if (x.c.roles[u.id] === 'owner') fail('The owner already manages this challenge');
  x.c.roles[u.id] = role;
  return {};
};
A['delete-manager'] = (x, a) => {
  const c = x.c, wanted = ids(a.managers), removed = [], fantasyIds = [];
  const self = wanted.length === 1 && wanted[0] === x.uid;
  if (!self && !M.can(c, x.u, 'delete-manager')) fail('You are not allowed to do this');
  for (const id of wanted) {
    if (c.roles[id] === 'owner' || !c.roles[id]) continue;
    delete c.roles[id]; removed.push(id);
    if (c.fantasyRoles[id] && c.fantasyRoles[id] !== 'owner') { delete c.fantasyRoles[id]; fantasyIds.push(id); }
  }
  return { ids: removed, fantasyIds };
};
A['add-user-role'] = (x, a) => {
  if (!x.c.fantasySettings) fail('Betting is disabled');
  const u = byToken(a.token);
  if (x.c.fantasyRoles[u.id] === 'owner') fail('This user owns the betting');
  x.c.fantasyRoles[u.id] = a.userRole === 'admin' ? 'admin' : 'bettor';
  return { bettor: M.fantasyUser(x.c, u.id) };
};
A['delete-user-role'] = (x, a) => {
  if (!(ids(a.users).length === 1 && ids(a.users)[0] === x.uid) && !M.canFantasy(x.c, x.u, 'delete-user-role')) fail('You are not allowed to do this');
  const removed = ids(a.users).filter((id) => x.c.fantasyRoles[id] && x.c.fantasyRoles[id] !== 'owner');
  removed.forEach((id) => delete x.c.fantasyRoles[id]);
  return { ids: removed };
};

// champions
const champRef = (a) => (a.seriesId ? { seriesId: String(a.seriesId), isWinner: (a.isWinner ?? a.winner) !== false, groupId: null, groupPlace: null }
  : a.groupId ? { groupId: String(a.groupId), groupPlace: Number(a.place) || 1, seriesId: null, isWinner: null } : null);
A['generate-champions'] = (x, a) => generateChampions(x, a);
A['add-champion'] = (x, a) => {
  const c = x.c;
  if (a.competitorId) need(c, 'competitors', a.competitorId);
  if (a.playerId) need(c, 'players', a.playerId);
  const ref = champRef(a) || {};
  put(c, 'champions', { place: list(c, 'champions').reduce((m, ch) => Math.max(m, ch.place), 0) + 1, competitorId: a.competitorId ?? null,
    playerId: a.playerId ?? null, groupId: null, groupPlace: null, seriesId: null, isWinner: null, ...ref });
};
const champion = (x, a) => need(x.c, 'champions', a.championId, 'champion');
A['set-champion-competitor'] = (x, a) => Object.assign(champion(x, a), { competitorId: need(x.c, 'competitors', a.competitorId).id, playerId: null, groupId: null, seriesId: null });
A['set-champion-player'] = (x, a) => Object.assign(champion(x, a), { playerId: need(x.c, 'players', a.playerId).id, competitorId: null, groupId: null, seriesId: null });
A['set-champion-group-reference'] = (x, a) => Object.assign(champion(x, a), { competitorId: null, playerId: null }, champRef({ groupId: need(x.c, 'groups', a.groupId).id, place: a.place }));
A['set-champion-series-reference'] = (x, a) => Object.assign(champion(x, a), { competitorId: null, playerId: null }, champRef({ ...a, seriesId: need(x.c, 'series', a.seriesId).id }));
A['set-champion-place'] = (x, a) => { champion(x, a).place = Math.max(1, Number(a.place) || 1); };
A['delete-champion'] = (x, a) => delAll(x, 'champions', a.champions);

// competitors and players
const newComp = (x, name, extra) => put(x.c, 'competitors', { name: name64(name), acronym: acronym(name), img: null, order: nextOrder(x.c, 'competitors'), locationId: null, ...extra });
const newPlayer = (x, competitorId, name, extra) => put(x.c, 'players', { name: name64(name), acronym: acronym(name), img: null, number: null,
  order: nextOrder(x.c, 'players', (p) => p.competitorId === competitorId), competitorId, ...extra });
const limit = (c, t, n) => { if (Object.keys(c[t]).length + n > seed.config.entities_limits.generate_comps) fail('Too many entries'); };
A['add-competitor'] = (x, a) => {
  if (a.qty != null) {
    const n = Math.max(1, Number(a.qty) || 1), base = Object.keys(x.c.competitors).length;
    limit(x.c, 'competitors', n);
    const made = Array.from({ length: n }, (_, i) => newComp(x, `${x.c.isTeam ? 'Team' : 'Competitor'} ${base + i + 1}`));
    return { id: made[0].id };
  }
  return { id: newComp(x, a.name).id };
};
A['delete-competitor'] = (x, a) => delAll(x, 'competitors', a.competitors);
A['set-competitor-name'] = set('competitors', 'name', name64);
A['set-competitor-acronym'] = set('competitors', 'acronym', (v) => text(v, seed.config.acronym_max_length || 4) || fail('An acronym is required'));
A['set-competitor-img'] = set('competitors', 'img', img);
const setLocation = (t, key) => (x, a) => {
  const e = need(x.c, t, a[key]);
  e.locationId = a.locationId != null ? need(x.c, 'locations', a.locationId, 'location').id : null;
  return {};
};
A['set-competitor-location'] = setLocation('competitors', 'competitorId');
// Another challenge the caller manages, to import from.
const source = (x, id) => {
  const o = S.db.challenges[id];
  if (!o || !M.role(o, x.u)) fail('Challenge not found');
  return o;
};
A['import-competitor'] = (x, a) => {
  const o = source(x, a.fromChallengeId), from = a.players ? ids(a.players).map((id) => o.players[id]) : ids(a.competitors).map((id) => o.competitors[id]);
  limit(x.c, 'competitors', from.length);
  const made = from.filter(Boolean).map((e) => {
    const comp = newComp(x, e.name, { acronym: e.acronym, img: e.img });
    if (a.competitors) list(o, 'players', (p) => p.competitorId === e.id).forEach((p) => newPlayer(x, comp.id, p.name, { acronym: p.acronym, img: p.img, number: p.number ?? null }));
    return comp;
  });
  return { id: made[0]?.id ?? null };
};
A['add-player'] = (x, a) => {
  const comp = need(x.c, 'competitors', a.competitorId, 'competitor');
  if (a.qty != null) {
    const n = Math.max(1, Number(a.qty) || 1), base = list(x.c, 'players', (p) => p.competitorId === comp.id).length;
    limit(x.c, 'players', n);
    return { id: Array.from({ length: n }, (_, i) => newPlayer(x, comp.id, `Player ${base + i + 1}`))[0].id };
  }
  return { id: newPlayer(x, comp.id, a.name).id };
};
A['import-player'] = (x, a) => {
  const o = source(x, a.fromChallengeId), to = need(x.c, 'competitors', a.toCompetitorId, 'competitor');
  const from = a.players ? ids(a.players).map((id) => o.players[id]) : ids(a.competitors).map((id) => o.competitors[id]);
  const made = from.filter(Boolean).map((e) => newPlayer(x, to.id, e.name, { acronym: e.acronym, img: e.img, number: e.number ?? null }));
  return { id: made[0]?.id ?? null };
};
A['delete-player'] = (x, a) => delAll(x, 'players', a.players);
A['set-player-name'] = set('players', 'name', name64);
A['set-player-acronym'] = set('players', 'acronym', (v) => text(v, seed.config.acronym_max_length || 4) || fail('An acronym is required'));
A['set-player-img'] = set('players', 'img', img);
A['set-player-number'] = set('players', 'number', (v) => (v == null ? null : Math.trunc(Number(v))));
const transfer = (x, playerIds, competitorId) => {
  const to = need(x.c, 'competitors', competitorId, 'competitor');
  for (const id of playerIds) {
    const p = need(x.c, 'players', id, 'player');
    if (p.competitorId === to.id) continue;
    x.c.transfers.push({ playerId: p.id, fromCompetitorId: p.competitorId, toCompetitorId: to.id, date: S.now() });
    p.competitorId = to.id;
    p.order = nextOrder(x.c, 'players', (q) => q.competitorId === to.id && q.id !== p.id);
  }
  return { args: [true, { competitorId: to.id }] };
};
A['transfer-player'] = (x, a) => transfer(x, ids(a.playerId), a.competitorId);
A['transfer-player-to-competitor'] = (x, a) => transfer(x, ids(a.players ?? a.playerId), a.competitorId);
const findTransfer = (x, a) => x.c.transfers.find((t) => t.playerId === a.playerId && t.fromCompetitorId === a.lastCompetitorId && t.date === Number(a.date)) || fail('Transfer not found');
A['set-transfer-date'] = (x, a) => { findTransfer(x, a).date = Number(a.newDate); };
A['delete-transfer'] = (x, a) => {
  const t = findTransfer(x, a), p = need(x.c, 'players', a.playerId, 'player');
  const latest = x.c.transfers.filter((v) => v.playerId === p.id).sort((u, v) => v.date - u.date)[0];
  x.c.transfers = x.c.transfers.filter((v) => v !== t);
  if (latest === t && p.competitorId === t.toCompetitorId && x.c.competitors[t.fromCompetitorId]) p.competitorId = t.fromCompetitorId;
  return { args: [true, { competitorId: p.competitorId }] };
};

// stages
A['add-stage'] = addStage;
A['delete-stage'] = (x, a) => { delAll(x, 'stages', a.stages); list(x.c, 'stages').forEach((s, i) => { s.order = i + 1; }); return {}; };
A['set-stage-name'] = set('stages', 'name', name64);
A['set-stage-order'] = (x, a) => reorder(x.c, 'stages', need(x.c, 'stages', a.stageId), a.order);
A['set-stage-callbackSeriesScore'] = (x, a) => {
  const st = need(x.c, 'stages', a.stageId);
  st.callbackSeriesScore = ['customSeriesScore', 'aggregateSeriesScore'].includes(a.callbackSeriesScore) ? a.callbackSeriesScore : null;
  if (a.recalculateSeries) for (const s of list(x.c, 'series', (v) => v.stageId === st.id)) { s.homeScore = null; s.awayScore = null; }
};
A['set-stage-awayScoreRule'] = set('stages', 'awayScoreRule', bool);
A['set-stage-points'] = (x, a) => {
  const st = need(x.c, 'stages', a.stageId);
  if ('pointsPerSeries' in a) st.pointsPerSeries = a.pointsPerSeries ?? null;
  if ('pointsPerMatch' in a) st.pointsPerMatch = a.pointsPerMatch ?? [];
};
A['set-stage-score'] = set('stages', 'score', (v) => (Array.isArray(v) ? v.map(Number) : []));
A['set-stage-hidePositions'] = set('stages', 'hidePositions', bool);
A['set-stage-allowDraw'] = set('stages', 'allowDraw', bool);
const column = (x, a, kind, key) => need(x.c, 'stages', a.stageId)[kind]?.[a[key]] || fail('Column not found');
const reorderMap = (m, item, order) => {
  const rest = Object.values(m).filter((v) => v.id !== item.id).sort((u, v) => u.order - v.order);
  rest.splice(Math.max(0, Number(order) - 1), 0, item);
  rest.forEach((v, i) => { v.order = i + 1; });
};
A['set-stage-tableColumn-active'] = (x, a) => { column(x, a, 'tableColumns', 'tableColumnId').active = !!a.active; };
A['set-stage-tableColumn-order'] = (x, a) => reorderMap(x.c.stages[a.stageId].tableColumns, column(x, a, 'tableColumns', 'tableColumnId'), a.order);
A['set-stage-tiebreaker-active'] = (x, a) => { column(x, a, 'tiebreakers', 'tiebreakerId').active = !!a.active; };
A['set-stage-tiebreaker-asc'] = (x, a) => { column(x, a, 'tiebreakers', 'tiebreakerId').asc = !!a.asc; };
A['set-stage-tiebreaker-order'] = (x, a) => reorderMap(x.c.stages[a.stageId].tiebreakers, column(x, a, 'tiebreakers', 'tiebreakerId'), a.order);
A['add-zone'] = (x, a) => { put(x.c, 'zones', { stageId: need(x.c, 'stages', a.stageId).id, name: name64(a.name), color: a.color || '#9E9E9E' }); };
A['set-zone-name'] = set('zones', 'name', name64);
A['set-zone-color'] = set('zones', 'color', (v) => String(v));
A['delete-zone'] = (x, a) => {
  const gone = new Set(ids(a.zones));
  delAll(x, 'zones', a.zones);
  for (const g of Object.values(x.c.groups)) if (g.zonePositions) g.zonePositions = Object.fromEntries(Object.entries(g.zonePositions).filter(([, z]) => !gone.has(z)));
};
A['add-gridTag'] = (x, a) => { put(x.c, 'gridTags', { stageId: need(x.c, 'stages', a.stageId).id, name: name64(a.name), color: a.color || '#9E9E9E', exclusive: false }); };
A['set-gridTag-name'] = set('gridTags', 'name', name64);
A['set-gridTag-color'] = set('gridTags', 'color', (v) => String(v));
A['set-gridTag-exclusive'] = set('gridTags', 'exclusive', bool);
A['delete-gridTag'] = (x, a) => {
  const gone = new Set(ids(a.gridTags));
  delAll(x, 'gridTags', a.gridTags);
  for (const g of Object.values(x.c.grids)) for (const k of Object.keys(g.compTags || {})) g.compTags[k] = g.compTags[k].filter((t) => !gone.has(t));
};
A['draw-stage-bracket'] = (x, a) => {
  const st = need(x.c, 'stages', a.stageId), series = firstRound(x.c, st);
  const comps = shuffle(list(x.c, 'competitors').map((v) => v.id)).slice(0, Math.min(st.competitorsCount, series.length * 2));
  if (comps.length < 2) fail('Add at least two competitors first');
  series.forEach((s, i) => Object.assign(s, { homeCompetitor: comps[i] ?? null, awayCompetitor: comps[series.length + i] ?? null, bye: true }));
};
A['clear-stage-bracket'] = (x, a) => firstRound(x.c, need(x.c, 'stages', a.stageId)).forEach((s) => Object.assign(s, { homeCompetitor: null, awayCompetitor: null, bye: false }));
A['draw-stage-groups'] = (x, a) => {
  const st = need(x.c, 'stages', a.stageId), po = !!a.playersOnly;
  let groups = list(x.c, 'groups', (g) => g.stageId === st.id && !!g.playersOnly === po);
  if (!groups.length) groups = [addGroup(x, st, po)];
  const entries = shuffle(list(x.c, po ? 'players' : 'competitors').map((v) => v.id));
  groups.forEach((g) => { g.competitorIds = []; });
  entries.forEach((id, i) => groups[i % groups.length].competitorIds.push(id));
};
A['generate-stage-schedule'] = (x, a) => generateSchedule(x, need(x.c, 'stages', a.stageId), a);

// groups and modifiers
A['add-group'] = (x, a) => { addGroup(x, need(x.c, 'stages', a.stageId), a.playersOnly); };
A['delete-group'] = (x, a) => delAll(x, 'groups', a.groups);
A['set-group-name'] = set('groups', 'name', (v) => text(v, 64) || null);
A['add-group-competitors'] = (x, a) => {
  const g = need(x.c, 'groups', a.groupId, 'group'), t = g.playersOnly ? 'players' : 'competitors';
  const taken = new Set(list(x.c, 'groups', (v) => v.stageId === g.stageId && !!v.playersOnly === !!g.playersOnly).flatMap((v) => v.competitorIds));
  for (const id of ids(a.competitors)) if (x.c[t][id] && !taken.has(id)) { g.competitorIds.push(id); taken.add(id); }
};
A['remove-group-competitors'] = (x, a) => { const g = need(x.c, 'groups', a.groupId, 'group'), out = new Set(ids(a.competitors)); g.competitorIds = g.competitorIds.filter((id) => !out.has(id)); };
A['clear-group-competitors'] = (x, a) => { need(x.c, 'groups', a.groupId, 'group').competitorIds = []; };
A['set-group-zonePositions'] = (x, a) => { need(x.c, 'groups', a.groupId, 'group').zonePositions = a.zonePositions && Object.keys(a.zonePositions).length ? a.zonePositions : null; };
A['add-modifier'] = (x, a) => {
  const entries = a.modifiers || [a], first = entries[0]?.competitorId ?? entries[0]?.playerId;
  const holders = list(x.c, 'groups', (g) => g.competitorIds.includes(first)).map((g) => g.stageId);
  const stageId = a.stageId ?? (x.room?.room === 'room-challenge-stage-details' ? x.room.roomId : new Set(holders).size === 1 ? holders[0] : null);
  const st = need(x.c, 'stages', stageId, 'stage');
  for (const m of entries) {
    if (m.competitorId) need(x.c, 'competitors', m.competitorId, 'competitor'); else need(x.c, 'players', m.playerId, 'player');
    put(x.c, 'modifiers', { stageId: st.id, order: nextOrder(x.c, 'modifiers', (v) => v.stageId === st.id), date: S.now(), competitorId: m.competitorId ?? null,
      playerId: m.competitorId ? null : m.playerId, value: Number(m.value) || 0, reason: text(m.reason ?? m.modifierType, 256) });
  }
};
A['delete-modifier'] = (x, a) => delAll(x, 'modifiers', a.modifiers);

// rounds and series
A['add-round'] = (x, a) => { addRound(x, need(x.c, 'stages', a.stageId), null, 1); };
A['delete-round'] = (x, a) => { delAll(x, 'rounds', a.rounds); return {}; };
A['set-round-name'] = set('rounds', 'name', name64);
A['set-round-order'] = (x, a) => { const r = need(x.c, 'rounds', a.roundId); reorder(x.c, 'rounds', r, a.order, (v) => v.stageId === r.stageId && v.depth === r.depth); };
const roundMatches = (x, roundId) => list(x.c, 'matches', (m) => x.c.series[m.seriesId]?.roundId === roundId);
A['set-all-round-matches-date'] = (x, a) => roundMatches(x, need(x.c, 'rounds', a.roundId).id).forEach((m) => { m.date = nullableNum(a.date); });
A['delete-all-round-series'] = (x, a) => list(x.c, 'series', (s) => s.roundId === need(x.c, 'rounds', a.roundId).id).forEach((s) => del(x, 'series', s.id));
A['add-series'] = (x, a) => { const r = need(x.c, 'rounds', a.roundId, 'round'); addSeries(x, x.c.stages[r.stageId], r.id); };
A['delete-series'] = (x, a) => { delAll(x, 'series', a.series); return {}; };
const slotOf = (v) => (v === 'away' ? 'away' : 'home');
const clearRef = (x, s, slot) => list(x.c, 'references', (r) => r.toSeriesId === s.id && r.slot === slot).forEach((r) => del(x, 'references', r.id));
const setSlot = (x, s, slot, competitorId) => {
  clearRef(x, s, slot);
  s[slot + 'Competitor'] = competitorId;
  if (slot === 'home' && competitorId && x.c.settings.autoSetLocation) {
    const loc = x.c.competitors[competitorId]?.locationId;
    list(x.c, 'matches', (m) => m.seriesId === s.id && !m.swapped && (x.c.settings.overwriteLocation || !m.locationId)).forEach((m) => { m.locationId = loc ?? m.locationId; });
  }
};
A['add-series-competitor'] = (x, a) => setSlot(x, need(x.c, 'series', a.seriesId), slotOf(a.slot), need(x.c, 'competitors', a.competitorId, 'competitor').id);
A['clear-series-slot'] = (x, a) => setSlot(x, need(x.c, 'series', a.seriesId), slotOf(a.slot), null);
A['add-series-group-reference'] = (x, a) => {
  const s = need(x.c, 'series', a.seriesId), slot = slotOf(a.slot), g = need(x.c, 'groups', a.groupId, 'group');
  setSlot(x, s, slot, null);
  put(x.c, 'references', { groupId: g.id, place: Math.max(1, Number(a.place) || 1), toSeriesId: s.id, slot });
};
A['add-series-series-reference'] = (x, a) => {
  const s = need(x.c, 'series', a.seriesId), slot = slotOf(a.slot), from = need(x.c, 'series', a.fromSeriesId ?? a.refSeriesId);
  if (from.id === s.id) fail('A series cannot follow itself');
  setSlot(x, s, slot, null);
  addRef(x, from, (a.isWinner ?? a.winner) !== false, s, slot);
};
A['swap-series-competitors'] = (x, a) => {
  const s = need(x.c, 'series', a.seriesId);
  [s.homeCompetitor, s.awayCompetitor] = [s.awayCompetitor, s.homeCompetitor];
  [s.homeScore, s.awayScore] = [s.awayScore, s.homeScore];
  list(x.c, 'references', (r) => r.toSeriesId === s.id).forEach((r) => { r.slot = r.slot === 'home' ? 'away' : 'home'; });
};
A['set-series-name'] = set('series', 'name', (v) => text(v, 64) || null);
A['set-series-order'] = (x, a) => { const s = need(x.c, 'series', a.seriesId); reorder(x.c, 'series', s, a.order, (v) => v.roundId === s.roundId); };
A['set-series-disabled'] = set('series', 'disabled', bool);
A['set-series-score'] = (x, a) => { need(x.c, 'series', a.seriesId)[slotOf(a.slot) + 'Score'] = nullableNum(a.score); };
A['move-series-to-round'] = (x, a) => {
  const s = need(x.c, 'series', a.seriesId), r = need(x.c, 'rounds', a.roundId, 'round');
  if (r.stageId !== s.stageId) fail('The round is in another stage');
  s.roundId = r.id; s.order = nextOrder(x.c, 'series', (v) => v.roundId === r.id && v.id !== s.id);
  list(x.c, 'matches', (m) => m.seriesId === s.id).forEach((m) => { m.roundId = r.id; });
};

// matches
const match = (x, a) => need(x.c, 'matches', a.matchId, 'match');
A['add-match'] = (x, a) => {
  const s = need(x.c, 'series', a.seriesId);
  if (list(x.c, 'matches', (m) => m.seriesId === s.id).length >= seed.config.entities_limits.series_matches) fail('Too many matches in this series');
  addMatch(x, s, list(x.c, 'matches', (m) => m.seriesId === s.id).length % 2 === 1);
};
A['delete-match'] = (x, a) => { delAll(x, 'matches', a.matches); return {}; };
A['set-match-date'] = (x, a) => { match(x, a).date = nullableNum(a.date); };
const setLive = (x, e, live) => {
  e.live = !!live;
  if (e.live && x.c.settings.autoSetDate && (e.date == null || x.c.settings.overwriteDate)) e.date = S.now();
};
A['set-match-live'] = (x, a) => setLive(x, match(x, a), a.live);
const setTimer = (x, e, a) => {
  const now = S.now(), t = e.timer;
  if (a.action === 'start') {
    e.timer = t?.start != null && t.end != null ? { ...t, start: t.start + (now - t.end), end: null } : t?.start != null ? t : { start: now, end: null, countdown: null };
    if (x.c.settings.autoSetLive && !e.live) setLive(x, e, true);
  } else if (a.action === 'set') {
    const d = Number(a.duration) || 0;
    e.timer = a.isCountdown ? { start: now, end: now, countdown: d } : { start: now - d, end: now, countdown: null };
  } else if (a.action === 'reset') e.timer = null;
  else fail('Unknown timer action');
};
A['set-match-timer'] = (x, a) => setTimer(x, match(x, a), a);
A['set-match-location'] = setLocation('matches', 'matchId');
A['set-match-score'] = (x, a) => {
  const m = match(x, a);
  m[slotOf(a.slot) + 'Score'] = nullableNum(a.score);
  if (x.c.settings.autoSetLive && !m.live && m.homeScore != null && m.awayScore == null) setLive(x, m, true);
};
A['set-match-winnerSlot'] = (x, a) => { match(x, a).winnerSlot = ['home', 'away', 'draw', ...Object.keys(M.mod(x.c).matchResultSettings || {})].includes(a.winnerSlot) ? a.winnerSlot : null; };
A['swap-match-competitors'] = (x, a) => {
  const m = match(x, a);
  m.swapped = !m.swapped;
  [m.homeScore, m.awayScore] = [m.awayScore, m.homeScore];
  if (m.winnerSlot === 'home' || m.winnerSlot === 'away') m.winnerSlot = m.winnerSlot === 'home' ? 'away' : 'home';
  list(x.c, 'partials', (p) => p.matchId === m.id).forEach((p) => { [p.homeScore, p.awayScore] = [p.awayScore, p.homeScore]; });
};
// A match lives in a series; its slots are the series slots seen through the match's swap.
const matchSlot = (m, slot) => (m.swapped ? (slot === 'home' ? 'away' : 'home') : slot);
A['add-match-competitor'] = (x, a) => { const m = match(x, a); setSlot(x, need(x.c, 'series', m.seriesId), matchSlot(m, slotOf(a.slot)), need(x.c, 'competitors', a.competitorId, 'competitor').id); };
A['remove-match-competitor'] = (x, a) => { const m = match(x, a); setSlot(x, need(x.c, 'series', m.seriesId), matchSlot(m, slotOf(a.slot)), null); };
A['add-partial'] = (x, a) => {
  const m = match(x, a), n = nextOrder(x.c, 'partials', (p) => p.matchId === m.id);
  return { id: put(x.c, 'partials', { matchId: m.id, name: a.overtime ? 'OT' : String(n), order: n, homeScore: null, awayScore: null, overtime: !!a.overtime }).id };
};
A['delete-partial'] = (x, a) => delAll(x, 'partials', a.partials);
A['set-partial-name'] = set('partials', 'name', (v) => text(v, 32) ?? '');
A['set-partial-score'] = (x, a) => { need(x.c, 'partials', a.partialId)[slotOf(a.slot) + 'Score'] = nullableNum(a.score); };
// A new decider is named in words, as the app reads its modality's label (challenge_decider_label_*).
const deciderNames = { penalty: 'Penalty', hockey_shootout: 'Shootout', '7m_shootout': '7m shootout' };
A['add-decider'] = (x, a) => {
  const owner = a.matchId && !a.seriesId ? { matchId: match(x, a).id, seriesId: null } : { seriesId: need(x.c, 'series', a.seriesId).id, matchId: null };
  if (list(x.c, 'deciders', (d) => (owner.matchId ? d.matchId === owner.matchId : d.seriesId === owner.seriesId)).length) fail('A decider already exists');
  return { id: put(x.c, 'deciders', { ...owner, name: deciderNames[M.mod(x.c).deciderLabel] || 'Decider', homeScore: null, awayScore: null }).id };
};
A['delete-decider'] = (x, a) => delAll(x, 'deciders', a.deciders);
A['set-decider-name'] = set('deciders', 'name', (v) => text(v, 32) ?? '');
A['set-decider-score'] = (x, a) => { need(x.c, 'deciders', a.deciderId)[slotOf(a.slot) + 'Score'] = nullableNum(a.score); };

// timeline (matches and grids)
const container = (x, a) => (a.matchId ? { key: 'matchId', e: match(x, a) } : { key: 'gridId', e: need(x.c, 'grids', a.gridId, 'grid') });
const who = (x, a) => {
  const playerId = a.playerId ?? null, p = playerId && need(x.c, 'players', playerId, 'player');
  const competitorId = a.competitorId ?? p?.competitorId ?? fail('A competitor is required');
  need(x.c, 'competitors', competitorId, 'competitor');
  return { competitorId, playerId, playerIds: Array.isArray(a.players) ? ids(a.players) : null };
};
const eventFields = (x, a) => ({ ...who(x, a), inputValue: a.inputValue == null ? 1 : Number(a.inputValue), time: nullableNum(a.time), comment: text(a.comment, 512) });
const within = (a) => ({ partialId: a.partialId ?? null, deciderId: a.deciderId ?? null });
const setChildren = (x, parent, children) => {
  const keep = new Set();
  for (const ch of children || []) {
    const old = ch.eventId && x.c.events[ch.eventId];
    const f = { ...who(x, { ...ch, competitorId: ch.competitorId ?? parent.competitorId }), inputValue: ch.inputValue == null ? 1 : Number(ch.inputValue) };
    if (old) { Object.assign(old, f); keep.add(old.id); continue; }
    keep.add(put(x.c, 'events', { matchId: parent.matchId ?? null, gridId: parent.gridId ?? null, partialId: parent.partialId, deciderId: parent.deciderId,
      order: parent.order, time: parent.time, comment: null, eventSettingsId: String(ch.eventSettingsId), parentId: parent.id, children: null, ...f }).id);
  }
  if (children) list(x.c, 'events', (e) => e.parentId === parent.id && !keep.has(e.id)).forEach((e) => del(x, 'events', e.id));
};
A['add-event'] = (x, a) => {
  const { key, e } = container(x, a);
  if (!a.eventSettingsId) fail('An event type is required');
  const ev = put(x.c, 'events', { matchId: null, gridId: null, [key]: e.id, ...within(a), order: nextOrder(x.c, 'events', (v) => v[key] === e.id),
    eventSettingsId: String(a.eventSettingsId), parentId: null, ...eventFields(x, a) });
  setChildren(x, ev, a.children);
  return { id: ev.id };
};
A['edit-event'] = (x, a) => {
  const ev = need(x.c, 'events', a.eventId, 'event');
  Object.assign(ev, eventFields(x, a), a.order != null ? { order: Number(a.order) } : {});
  setChildren(x, ev, a.children);
};
A['delete-event'] = (x, a) => delAll(x, 'events', a.events);
const subFields = (x, a) => {
  const comp = need(x.c, 'competitors', a.competitorId, 'competitor').id;
  return { competitorId: comp, playerInId: need(x.c, 'players', a.playerInId, 'player').id, playerOutId: need(x.c, 'players', a.playerOutId, 'player').id,
    time: nullableNum(a.time), comment: text(a.comment, 512) };
};
A['add-substitution'] = (x, a) => {
  const { key, e } = container(x, a);
  return { id: put(x.c, 'substitutions', { matchId: null, gridId: null, [key]: e.id, ...within(a), order: nextOrder(x.c, 'substitutions', (v) => v[key] === e.id), ...subFields(x, a) }).id };
};
A['edit-substitution'] = (x, a) => { Object.assign(need(x.c, 'substitutions', a.substitutionId, 'substitution'), subFields(x, a), a.order != null ? { order: Number(a.order) } : {}); };
A['delete-substitution'] = (x, a) => delAll(x, 'substitutions', a.substitutions);
A['add-comment'] = (x, a) => {
  const { key, e } = container(x, a);
  return { id: put(x.c, 'comments', { matchId: null, gridId: null, [key]: e.id, ...within(a), order: nextOrder(x.c, 'comments', (v) => v[key] === e.id),
    time: nullableNum(a.time), text: text(a.text, 1024) || fail('A text is required') }).id };
};
A['edit-comment'] = (x, a) => { Object.assign(need(x.c, 'comments', a.commentId, 'comment'), { time: nullableNum(a.time), text: text(a.text, 1024) || fail('A text is required') },
  a.order != null ? { order: Number(a.order) } : {}); };
A['delete-comment'] = (x, a) => delAll(x, 'comments', a.comments);
// Manual stat values override the ones counted from events; a team's value recalculated is the sum of its players' own.
const setStat = (x, a) => {
  const { e } = container(x, a), ms = (e.manualStats ??= {}), stat = String(a.statId);
  if (!M.mod(x.c).statSettings?.[stat]) fail('Unknown stat');
  const put1 = (ent, v) => { (ms[stat] ??= {})[ent] = v == null ? undefined : Number(v); };
  if (a.playerId) {
    put1(a.playerId, a.value);
    if (a.updateComp) recalc(x, a);
  } else put1(a.compId, a.value);
};
const recalc = (x, a) => {
  const { key, e } = container(x, a), ms = (e.manualStats ??= {});
  M.touch(x.c);
  const st = M.containerStats(x.c, key, e.id), sums = M.teamSums(x.c, key, e);
  for (const id of a.statId ? [a.compId] : Object.keys({ ...st, ...sums })) if (x.c.competitors[id])
    for (const stat of a.statId ? [String(a.statId)] : Object.keys({ ...st[id], ...sums[id] })) (ms[stat] ??= {})[id] = sums[id]?.[stat] ?? 0;
  return { success: true };
};
A['set-match-stat'] = setStat;
A['recalculate-match-stats'] = recalc;
A['set-grid-stat'] = setStat;
A['recalculate-grid-stats'] = recalc;

// grids
const grid = (x, a) => need(x.c, 'grids', a.gridId, 'grid');
A['add-grid'] = (x, a) => { addGrid(x, need(x.c, 'stages', a.stageId)); };
A['delete-grid'] = (x, a) => { delAll(x, 'grids', a.grids); return {}; };
A['set-grid-name'] = set('grids', 'name', name64);
A['set-grid-order'] = (x, a) => { const g = grid(x, a); reorder(x.c, 'grids', g, a.order, (v) => v.stageId === g.stageId); };
A['set-grid-date'] = set('grids', 'date', nullableNum);
A['set-grid-timer'] = (x, a) => setTimer(x, grid(x, a), a);
A['set-grid-location'] = setLocation('grids', 'gridId');
A['set-grid-live'] = (x, a) => { const g = grid(x, a); if (g.live && !a.live) g.hasResult = true; setLive(x, g, a.live); };
A['set-grid-counter'] = set('grids', 'counter', nullableNum);
A['set-grid-counterName'] = set('grids', 'counterName', (v) => text(v, 32));
A['set-grid-score'] = set('grids', 'score', (v) => (Array.isArray(v) ? v.map(Number) : null));
A['set-grid-statsPlayerOnly'] = set('grids', 'statsPlayerOnly', bool);
A['set-grid-hidePositions'] = set('grids', 'hidePositions', bool);
A['set-grid-allowDraw'] = set('grids', 'allowDraw', bool);
A['add-grid-competitors'] = (x, a) => {
  const g = grid(x, a), players = a.players != null, key = players ? 'playerIds' : 'competitorIds', add = ids(players ? a.players : a.competitors);
  if (add.length && g[players ? 'competitorIds' : 'playerIds'].length) fail('This grid already has the other kind of entries');
  for (const id of add) if (x.c[players ? 'players' : 'competitors'][id] && !g[key].includes(id)) g[key].push(id);
  if (a.statsPlayerOnly != null) g.statsPlayerOnly = !!a.statsPlayerOnly;
};
A['remove-grid-competitors'] = (x, a) => {
  const g = grid(x, a), out = new Set(ids(a.players ?? a.competitors));
  g.competitorIds = g.competitorIds.filter((id) => !out.has(id)); g.playerIds = g.playerIds.filter((id) => !out.has(id));
};
A['remove-all-grid-competitors'] = (x, a) => Object.assign(grid(x, a), { competitorIds: [], playerIds: [], compTags: {} });
A['set-grid-comp-order'] = (x, a) => {
  const g = grid(x, a), key = g.competitorIds.includes(a.compId) ? 'competitorIds' : 'playerIds', arr = g[key].filter((id) => id !== a.compId);
  if (!g[key].includes(a.compId)) fail('Not in this grid');
  arr.splice(Math.max(0, Number(a.order) - 1), 0, a.compId);
  Object.assign(g, { [key]: arr, hasResult: true });
};
A['set-grid-comp-gridTags'] = (x, a) => {
  const g = grid(x, a), tags = ids(a.gridTags).filter((t) => x.c.gridTags[t]?.stageId === g.stageId);
  for (const t of tags) if (x.c.gridTags[t].exclusive) for (const k of Object.keys(g.compTags ||= {})) g.compTags[k] = g.compTags[k].filter((v) => v !== t);
  (g.compTags ||= {})[a.compId] = tags;
};

// locations and news
A['add-location'] = (x, a) => {
  const l = put(x.c, 'locations', { name: name64(a.name), address: text(a.address, 256), order: nextOrder(x.c, 'locations') });
  for (const [t, key] of [['competitors', 'competitorId'], ['matches', 'matchId'], ['grids', 'gridId']]) if (a[key]) need(x.c, t, a[key]).locationId = l.id;
  return { id: l.id };
};
A['edit-location'] = (x, a) => {
  const l = need(x.c, 'locations', a.locationId, 'location');
  if ('name' in a) l.name = name64(a.name);
  if ('address' in a) l.address = text(a.address, 256);
};
A['delete-location'] = (x, a) => delAll(x, 'locations', a.locations);
const newsImgOk = (x, v) => { if (v && !M.permissions(x.c, x.u).setNewsImg.granted) fail('News images need more followers'); return img(v); };
A['add-news'] = (x, a) => {
  const c = x.c;
  put(c, 'news', { title: text(a.title, 128) || fail('A title is required'), img: newsImgOk(x, a.img), desc: text(a.desc, 256), text: text(a.text, 4096) ?? '',
    date: S.now(), showDate: a.showDate !== false, order: -S.now() });
  return {};
};
A['set-news-title'] = set('news', 'title', (v) => text(v, 128) || fail('A title is required'));
A['set-news-desc'] = set('news', 'desc', (v) => text(v, 256));
A['set-news-text'] = set('news', 'text', (v) => text(v, 4096) ?? '');
A['set-news-img'] = set('news', 'img', (v, x) => newsImgOk(x, v));
A['set-news-showDate'] = set('news', 'showDate', bool);
A['delete-news'] = (x, a) => { delAll(x, 'news', a.news); return {}; };

// bets and wagers
A['add-bet'] = (x, a) => {
  const c = x.c;
  if (!c.fantasySettings) fail('Betting is disabled');
  const entity = a.entity === 'grid' ? 'grid' : 'match';
  if (list(c, 'bets', (b) => b.entityId === a.entityId).length) fail('This entry already has a bet');
  let sel = ids(a.selectionIds);
  if (entity === 'match') {
    const m = match(x, { matchId: a.entityId }), i = M.matchInfo(c, m), st = c.stages[m.stageId];
    if (!i.home || !i.away) fail('Both competitors are needed');
    if (!sel.length) sel = [i.home, i.away, ...(st?.callbackMatchWinner !== 'manualMatchWinner' ? ['draw'] : [])];
  } else {
    const g = grid(x, { gridId: a.entityId });
    if (!sel.length) sel = g.competitorIds.length ? g.competitorIds : g.playerIds;
  }
  if (sel.length < 2) fail('At least two selections are needed');
  const b = { id: S.newId(), type: a.type || 'moneyline', entity, entityId: String(a.entityId), selectionIds: sel, closeDate: null,
    vig: c.fantasySettings.betting.vig ?? null, date: S.now() };
  if (M.betStarted(c, b)) fail('This entry has already started');
  put(c, 'bets', b);
};
A['delete-bet'] = (x, a) => delAll(x, 'bets', a.bets);
A['set-bet-close-date'] = (x, a) => { need(x.c, 'bets', a.betId, 'bet').closeDate = nullableNum(a.closeDate); };
A['add-wager'] = (x, a) => {
  needWagerRights(x);
  const b = need(x.c, 'bets', a.betId, 'bet');
  if (list(x.c, 'wagers', (w) => w.betId === b.id && w.userId === x.uid).length) fail('You already have a wager on this bet');
  const stake = checkWager(x, b, String(a.selectionId), a.stake);
  const w = put(x.c, 'wagers', { userId: x.uid, betId: b.id, date: S.now(), stake, selection: String(a.selectionId), order: 0 });
  M.touch(x.c);
  return { wager: wagerOf(x, w) };
};
A['edit-wager'] = (x, a) => {
  needWagerRights(x);
  const w = need(x.c, 'wagers', a.wagerId, 'wager'), b = x.c.bets[w.betId];
  if (w.userId !== x.uid) fail('This is not your wager');
  if (!x.c.fantasySettings.wagering.editable) fail('Wagers cannot be edited');
  Object.assign(w, { stake: checkWager(x, b, String(a.selectionId), a.stake, w), selection: String(a.selectionId), date: S.now() });
  M.touch(x.c);
  return { wager: wagerOf(x, w) };
};
A['delete-wager'] = (x, a) => {
  const c = x.c, done = [];
  for (const id of ids(a.wagers)) {
    const w = need(c, 'wagers', id, 'wager');
    const admin = M.canFantasy(c, x.u, 'delete-wager') && M.fantasyRole(c, x.u) !== 'bettor';
    if (!admin && (w.userId !== x.uid || !c.fantasySettings?.wagering.deletable)) fail('This wager cannot be deleted');
    if (M.betStarted(c, c.bets[w.betId]) && !admin) fail('Betting is closed');
    del(x, 'wagers', id); done.push(id);
  }
  return { wagers: done };
};

// Which permission table entry gates each action (the app gates unlisted ones through these neighbours).
const ALIAS = { 'add-match-competitor': 'add-series-competitor', 'clear-group-competitors': 'remove-group-competitors', 'recalculate-grid-stats': 'set-grid-stat',
  'recalculate-match-stats': 'set-match-stat', 'remove-all-grid-competitors': 'remove-grid-competitors', 'remove-match-competitor': 'clear-series-slot',
  'transfer-player': 'transfer-player-to-competitor' };
const FANTASY = new Set(['add-bet', 'delete-bet', 'set-bet-close-date', 'set-fantasy-settings', 'add-user-role', 'delete-user-role', 'delete-wager']);
const SELF_CHECKED = new Set(['follow-challenge', 'unfollow-challenge', 'add-wager', 'edit-wager', 'delete-manager', 'delete-user-role']);
const allowed = (x, name) => {
  if (SELF_CHECKED.has(name)) return true;
  if (name === 'delete-wager') return !!x.u;
  if (FANTASY.has(name)) return M.canFantasy(x.c, x.u, name);
  return M.can(x.c, x.u, ALIAS[name] || name);
};

module.exports = { actions: A, allowed, fail };
