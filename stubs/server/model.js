// Stand-in for the app's backend (not the real service): derived data (results, standings, stats, bets)
// computed from the stored entities, and the payload of every socket room the app enters.
'use strict';
const S = require('./store');
const { seed } = S;
const M = {};

M.TABLES = ['competitors', 'players', 'stages', 'zones', 'gridTags', 'groups', 'modifiers', 'rounds', 'series', 'references', 'matches',
  'partials', 'deciders', 'grids', 'events', 'substitutions', 'comments', 'locations', 'news', 'champions', 'bets', 'wagers'];
const byOrder = (a, b) => (a.order ?? 0) - (b.order ?? 0) || (a.date ?? 0) - (b.date ?? 0) || String(a.id).localeCompare(String(b.id));
const list = M.list = (c, t, f) => Object.values(c[t] || {}).filter(f || (() => true)).sort(byOrder);
const map = M.map = (items, fn) => Object.fromEntries(items.map((x) => [x.id, fn ? fn(x) : x]));
const U = S.url;
const num = (v) => (v == null ? null : Number(v));

// Derived values are cached per challenge until the next mutation (M.touch). A value asked for while it is
// being computed (references that loop back) is `busy`: nothing is known about it yet.
const memo = new WeakMap();
const cached = (c, key, fn, busy = null) => {
  let m = memo.get(c);
  if (!m) memo.set(c, (m = new Map()));
  if (!m.has(key)) { m.set(key, busy); m.set(key, fn()); }
  return m.get(key);
};
const NO_RESULT = { home: null, away: null, hs: null, as: null, hd: null, ad: null, w: null, done: false, live: false, date: null, count: 0, matches: [] };
M.touch = (c) => { memo.delete(c); c.lastUpdate = S.now(); };

M.newChallenge = (owner, { name, modalityId, isTeam, label }) => {
  const modality = seed.modalities[modalityId] && modalityId !== 'custom' ? modalityId : 'custom';
  const c = { id: S.newId(), linkCode: null, name: String(name || 'Challenge').slice(0, 64), img: null, coverImg: null, description: null,
    rules: null, status: 'preparation', startDate: null, endDate: null, state: 'active', public: false, blocked: false, locale: null,
    timeZone: null, isTeam: isTeam !== false, modalityId: modality, label: modality === 'custom' ? (label ?? null) : null,
    creationDate: S.now(), lastUpdate: S.now(), trashedDate: null, roles: { [owner.id]: 'owner' }, followers: [],
    settings: { autoSetLocation: false, overwriteLocation: false, autoSetLive: false, autoSetDate: false, overwriteDate: false },
    fantasySettings: null, fantasyRoles: {}, transfers: [] };
  for (const t of M.TABLES) c[t] = {};
  do c.linkCode = S.newId().slice(0, 8); while (M.byLinkCode(c.linkCode));
  return c;
};
M.byLinkCode = (code) => Object.values(S.db.challenges).find((c) => c.linkCode === code) || null;
M.mod = (c) => seed.modalities[c.modalityId] || seed.modalities.custom;
M.role = (c, u) => (u && c.roles[u.id]) || null;
M.fantasyRole = (c, u) => (u && c.fantasySettings && c.fantasyRoles[u.id]) || null;
M.can = (c, u, perm) => (seed.config.challenge_permissions[M.role(c, u)] || []).includes(perm);
M.canFantasy = (c, u, perm) => (seed.config.fantasy_permissions[M.fantasyRole(c, u)] || []).includes(perm);
M.userPublic = (id) => { const u = S.db.users[id]; return { id, name: u?.name ?? null, img: U(u?.img) }; };

M.settings = (c, u) => {
  const m = M.mod(c);
  return { id: c.id, name: c.name, linkCode: c.linkCode, coverImg: U(c.coverImg), modality: { name: m.name, img: S.seedImg(m.img), label: c.label ?? null },
    userRole: M.role(c, u), userFantasyRole: M.fantasyRole(c, u), public: !!c.public, blocked: !!c.blocked, locale: c.locale ?? null,
    timeZone: c.timeZone ?? null, state: c.state, isTeam: !!c.isTeam };
};
M.listItem = (c, u) => ({ id: c.id, linkCode: c.linkCode, name: c.name, img: U(c.img), status: c.status, modalityName: M.mod(c).name,
  modalityLabel: c.label ?? null, state: c.state, public: !!c.public, blocked: !!c.blocked, creationDate: c.creationDate, lastUpdate: c.lastUpdate,
  userIsFollower: !!u && c.followers.includes(u.id), userRole: M.role(c, u), userFantasyRole: M.fantasyRole(c, u) });

// A feature gated by followers (permissions_threshold): granted once the challenge has enough followers.
M.permissions = (c, u) => {
  const info = (key) => {
    const t = seed.config.permissions_threshold[key] || {};
    const threshold = (u?.premium ? t.premium : t.regular) ?? null;
    const granted = threshold != null && c.followers.length >= threshold;
    return { granted, threshold, purchasable: !granted };
  };
  return { setCoverImg: info('cover'), setLinkCode: info('linkcode'), setNewsImg: info('news_img') };
};

// ---------- entity projections ----------
const comp = (x) => ({ id: x.id, name: x.name, img: U(x.img), acronym: x.acronym });
const player = (x) => ({ ...comp(x), number: x.number ?? null, order: x.order ?? 0, competitorId: x.competitorId });
M.comp = comp;
const location = (c, l) => (l ? { id: l.id, name: l.name, address: l.address ?? null, isUsed: locationUsed(c, l.id) } : null);
const locationUsed = (c, id) => ['competitors', 'matches', 'grids'].some((t) => Object.values(c[t]).some((x) => x.locationId === id));
const locations = (c) => map(list(c, 'locations'), (l) => location(c, l));
const timer = (t) => (t ? { start: t.start ?? null, end: t.end ?? null, countdown: t.countdown ?? null } : null);
const news = (n) => ({ id: n.id, title: n.title, img: U(n.img), desc: n.desc ?? null, text: n.text ?? '', date: n.date, showDate: !!n.showDate });
const stageName = (c, id) => c.stages[id]?.name ?? '';
const groupName = (c, g) => g.name ?? `Group ${String.fromCharCode(65 + Math.max(0, (g.order ?? 1) - 1) % 26)}`;
const seriesName = (c, s) => s.name ?? `${c.rounds[s.roundId]?.name ?? 'Series'} #${s.order ?? 1}`;
const modSettings = (c, key) => S.withSeedImgs(M.mod(c)[key]) ?? null;

// ---------- match, series and bracket results ----------
M.mt = (c, st) => M.mod(c).stageSettings?.[st?.type]?.matchTypes?.[st?.matchType] || {};
const cbWinner = (c, st) => st?.callbackMatchWinner || M.mt(c, st).callbackMatchWinner || 'customMatchWinner';
const decide = (hs, as, hd, ad) => (hs > as ? 'home' : as > hs ? 'away' : hd != null && ad != null && hd !== ad ? (hd > ad ? 'home' : 'away') : 'draw');
// A side's result; a custom result id (the modality's matchResultSettings) is both sides' result, as the app reads it.
const sideResult = (w, side) => (w === side ? 'win' : w === 'home' || w === 'away' ? 'loss' : w);

M.seriesComps = (c, s) => cached(c, 'sc' + s.id, () => ['home', 'away'].map((slot) => s[slot + 'Competitor'] ??
  M.refComp(c, list(c, 'references', (r) => r.toSeriesId === s.id && r.slot === slot)[0])), [null, null]);
M.refComp = (c, r) => {
  if (!r) return null;
  if (r.groupId) {
    const g = c.groups[r.groupId];
    if (!g) return null;
    const t = M.groupTable(c, g);
    return t.complete ? t.rows[r.place - 1]?.id ?? null : null;
  }
  const f = c.series[r.fromSeriesId];
  const i = f && M.seriesInfo(c, f);
  if (!i?.done || i.w === 'draw') return null;
  return (i.w === 'home') === (r.isWinner !== false) ? i.home : i.away;
};
const matchComps = (c, m) => {
  const s = c.series[m.seriesId];
  const [h, a] = s ? M.seriesComps(c, s) : [m.homeCompetitor ?? null, m.awayCompetitor ?? null];
  return m.swapped ? [a, h] : [h, a];
};
M.matchInfo = (c, m) => cached(c, 'm' + m.id, () => {
  const [home, away] = matchComps(c, m);
  const dec = list(c, 'deciders', (d) => d.matchId === m.id)[0];
  const hs = num(m.homeScore), as = num(m.awayScore), hd = num(dec?.homeScore), ad = num(dec?.awayScore);
  let w = m.winnerSlot ?? null;
  if (w == null && hs != null && as != null && cbWinner(c, c.stages[m.stageId]) === 'customMatchWinner') w = decide(hs, as, hd, ad);
  if (w === 'draw' && c.stages[m.stageId]?.allowDraw === false && !m.winnerSlot) w = null;
  const overtime = list(c, 'partials', (p) => p.matchId === m.id && p.overtime).length > 0;
  return { home, away, hs, as, hd, ad, w, done: w != null && !m.live, overtime, decider: hd != null && ad != null };
}, NO_RESULT);
M.seriesInfo = (c, s) => cached(c, 's' + s.id, () => {
  const st = c.stages[s.stageId] || {};
  const [home, away] = M.seriesComps(c, s);
  const ms = list(c, 'matches', (m) => m.seriesId === s.id).map((m) => ({ m, i: M.matchInfo(c, m) }));
  const dec = list(c, 'deciders', (d) => d.seriesId === s.id)[0];
  const agg = (st.callbackSeriesScore ?? (ms.length > 1 ? 'customSeriesScore' : 'aggregateSeriesScore')) === 'aggregateSeriesScore';
  let hs = null, as = null, done = false;
  if (s.homeScore != null || s.awayScore != null) {
    hs = num(s.homeScore); as = num(s.awayScore); done = hs != null && as != null;
  } else {
    for (const { m, i } of ms) {
      if (i.w == null && i.hs == null) continue;
      const flip = (x) => (m.swapped ? { home: 'away', away: 'home' }[x] || x : x);
      const [a, b] = m.swapped ? [i.as, i.hs] : [i.hs, i.as];
      hs = (hs ?? 0) + (agg ? a ?? 0 : flip(i.w) === 'home' ? 1 : 0);
      as = (as ?? 0) + (agg ? b ?? 0 : flip(i.w) === 'away' ? 1 : 0);
    }
    done = ms.length > 0 && (ms.every((x) => x.i.done) || (!agg && Math.max(hs ?? 0, as ?? 0) > ms.length / 2));
  }
  const hd = num(dec?.homeScore), ad = num(dec?.awayScore);
  let w = done ? decide(hs, as, hd, ad) : null;
  if (s.bye && (home == null) !== (away == null)) { w = home ? 'home' : 'away'; done = true; }
  const dates = ms.map((x) => x.m.date).filter((d) => d != null);
  return { home, away, hs, as, hd, ad, w, done: done && w != null, live: ms.some((x) => x.m.live), date: dates.length ? Math.min(...dates) : null,
    count: ms.length, matches: ms.map((x) => x.m), decider: dec };
}, NO_RESULT);

const decider = (d) => (d ? { id: d.id, name: d.name ?? '', matchId: d.matchId ?? null, homeCompetitor: d.homeCompetitor ?? null,
  awayCompetitor: d.awayCompetitor ?? null, homeScore: num(d.homeScore), awayScore: num(d.awayScore) } : null);
const matchModel = M.matchModel = (c, m) => {
  const i = M.matchInfo(c, m), s = c.series[m.seriesId];
  return { id: m.id, stageId: m.stageId, roundId: s?.roundId ?? m.roundId ?? '', seriesId: m.seriesId ?? null, order: m.order ?? 0, date: m.date ?? null,
    homeCompetitor: i.home, awayCompetitor: i.away, homeScore: i.hs, awayScore: i.as, homeDeciderScore: i.hd, awayDeciderScore: i.ad,
    winnerSlot: i.w, live: !!m.live, timer: timer(m.timer), locationId: m.locationId ?? null, callbackMatchWinner: cbWinner(c, c.stages[m.stageId]) };
};
const refModel = (c, r) => {
  if (!r) return null;
  const ser = (s, isWinner) => s && { name: seriesName(c, s), isWinner, isComplete: M.seriesInfo(c, s).done };
  const g = c.groups[r.groupId];
  return { id: r.id, fromGroup: g ? { name: groupName(c, g), place: r.place } : null,
    fromSeries: ser(c.series[r.fromSeriesId], r.isWinner !== false) || null, toSeries: ser(c.series[r.toSeriesId], r.isWinner ?? null) || null };
};
M.seriesRefIds = (c, s) => {
  const refs = list(c, 'references');
  const to = (slot) => refs.find((r) => r.toSeriesId === s.id && r.slot === slot)?.id ?? null;
  const from = (win) => refs.find((r) => r.fromSeriesId === s.id && (r.isWinner !== false) === win)?.id ?? null;
  return { fromHomeRefId: to('home'), fromAwayRefId: to('away'), toWinRefId: from(true), toLossRefId: from(false) };
};
const seriesModel = M.seriesModel = (c, s, withRefs) => {
  const i = M.seriesInfo(c, s);
  const o = { id: s.id, name: s.name ?? null, stageName: stageName(c, s.stageId), roundOrder: c.rounds[s.roundId]?.order ?? 0, order: s.order ?? 0,
    date: i.date, disabled: !!s.disabled, homeCompetitor: i.home, awayCompetitor: i.away, homeScore: i.hs, awayScore: i.as,
    homeDeciderScore: i.hd, awayDeciderScore: i.ad, winnerSlot: i.w, live: i.live, matchCount: i.count };
  if (withRefs) {
    const ids = M.seriesRefIds(c, s), refs = c.references;
    const near = (id, key) => c.series[refs[id]?.[key]];
    Object.assign(o, { fromHomeRef: refModel(c, refs[ids.fromHomeRefId]), fromAwayRef: refModel(c, refs[ids.fromAwayRefId]),
      toWinRef: refModel(c, refs[ids.toWinRefId]), toLossRef: refModel(c, refs[ids.toLossRefId]),
      fromSeriesDisabled: [ids.fromHomeRefId, ids.fromAwayRefId].some((id) => near(id, 'fromSeriesId')?.disabled) || null,
      toSeriesDisabled: [ids.toWinRefId, ids.toLossRefId].some((id) => near(id, 'toSeriesId')?.disabled) || null });
  }
  return o;
};

// ---------- grids ----------
const gridScores = (c, g) => (g.score ?? c.stages[g.stageId]?.score ?? []).map(Number);
// A grid has a result once it was ordered by hand, run live and stopped, or its date has passed.
M.gridDone = (g) => !g.live && (g.competitorIds.length > 0 || g.playerIds.length > 0) && (!!g.hasResult || (g.date != null && g.date <= S.now()));
const gridModel = (c, g) => ({ id: g.id, name: g.name, order: g.order ?? 0, date: g.date ?? null, live: !!g.live, timer: timer(g.timer), locationId: g.locationId ?? null });

// ---------- stats from events and manual values ----------
const eventSetting = (c, id) => {
  const es = M.mod(c).eventSettings || {};
  return es[id] || Object.values(es).flatMap((e) => e.related || []).find((r) => r.id === id) || null;
};
// Per container (match or grid): {entityId: {statId: {event, manual}}}
M.containerStats = (c, key, id) => cached(c, key + 'st' + id, () => {
  const out = {};
  const add = (ent, stat, v) => { if (!ent) return; const e = (out[ent] ??= {}); (e[stat] ??= { event: 0, manual: null }).event += v; };
  for (const e of list(c, 'events', (x) => x[key] === id)) {
    for (const stat of eventSetting(c, e.eventSettingsId)?.statIds || []) {
      const v = Number(e.inputValue ?? 1);
      add(e.competitorId, stat, v);
      new Set([e.playerId, ...(e.playerIds || [])].filter(Boolean)).forEach((p) => add(p, stat, v));
    }
  }
  const manual = (key === 'matchId' ? c.matches : c.grids)[id]?.manualStats || {};
  for (const [stat, ents] of Object.entries(manual)) for (const [ent, v] of Object.entries(ents)) {
    const e = (out[ent] ??= {}); (e[stat] ??= { event: 0, manual: null }).manual = Number(v);
  }
  return out;
});
const total = (x) => (x.manual ?? x.event);
const totals = (o) => Object.fromEntries(Object.entries(o || {}).map(([k, v]) => [k, total(v)]));
// All containers summed: {all: {ent: {stat: v}}, byStage: {stageId: {ent: {stat: v}}}}
M.allStats = (c) => cached(c, 'allStats', () => {
  const all = {}, byStage = {};
  const addAll = (stageId, stats) => {
    for (const [ent, st] of Object.entries(stats)) for (const [stat, x] of Object.entries(st)) {
      const v = total(x);
      ((all[ent] ??= {})[stat] = (all[ent][stat] ?? 0) + v);
      const b = ((byStage[stageId] ??= {})[ent] ??= {});
      b[stat] = (b[stat] ?? 0) + v;
    }
  };
  for (const m of list(c, 'matches')) addAll(m.stageId, M.containerStats(c, 'matchId', m.id));
  for (const g of list(c, 'grids')) addAll(g.stageId, M.containerStats(c, 'gridId', g.id));
  return { all, byStage };
});
const eventModel = (c, e) => {
  const players = e.playerIds?.length ? Object.fromEntries(e.playerIds.map((p) => [p, Number(e.inputValue ?? 1)])) : null;
  const stats = Object.fromEntries((eventSetting(c, e.eventSettingsId)?.statIds || []).map((s) => [s,
    { competitorId: e.competitorId, playerId: e.playerId ?? null, value: Number(e.inputValue ?? 1), players }]));
  return { id: e.id, partialId: e.partialId ?? null, deciderId: e.deciderId ?? null, order: e.order ?? 0, time: e.time ?? null, comment: e.comment ?? null,
    eventSettingsId: e.eventSettingsId, competitorId: e.competitorId, playerId: e.playerId ?? null, playerIds: e.playerIds ?? null,
    inputValue: Number(e.inputValue ?? 1), parentId: e.parentId ?? null, children: list(c, 'events', (x) => x.parentId === e.id).map((x) => x.id), stats };
};
const timeline = (c, key, id) => ({
  events: map(list(c, 'events', (e) => e[key] === id), (e) => eventModel(c, e)),
  substitutions: map(list(c, 'substitutions', (e) => e[key] === id), (s) => ({ id: s.id, partialId: s.partialId ?? null, deciderId: s.deciderId ?? null,
    order: s.order ?? 0, time: s.time ?? null, comment: s.comment ?? null, competitorId: s.competitorId, playerInId: s.playerInId, playerOutId: s.playerOutId })),
  comments: map(list(c, 'comments', (e) => e[key] === id), (s) => ({ id: s.id, partialId: s.partialId ?? null, deciderId: s.deciderId ?? null,
    order: s.order ?? 0, time: s.time ?? null, text: s.text ?? '' })) });

// ---------- standings ----------
// Points of one result under a stage's rules (StagePointsRuleModel): the first matching special rule, else the standard one.
const rulePoints = (rules, res, own, other, kind) => {
  if (!rules?.length) return 0;
  const p0 = (r, i) => Number(r.callbackParams?.[i]);
  const hit = (r) => (r.callback === 'exactScore' ? own === p0(r, 0) && other === p0(r, 1)
    : r.callback === 'scoreDiffGreater' ? Math.abs(own - other) > p0(r, 0)
      : r.callback === 'scoreDiffLower' ? Math.abs(own - other) < p0(r, 0) : false);
  const rule = rules.find((r) => r.callback !== 'standard' && hit(r)) || rules.find((r) => r.callback === 'standard') || rules[0];
  const pts = rule.points || {};
  return Number((pts[kind] || pts.regulation || {})[res] ?? pts.regulation?.[res] ?? 0);
};
const fmt = (v) => (Number.isInteger(v) ? String(v) : String(Math.round(v * 100) / 100));
const LETTER = { win: 'w', draw: 'd', loss: 'l' };
M.stageEntries = (c, st, playersOnly) => {
  const ids = new Set(list(c, 'groups', (g) => g.stageId === st.id && !!g.playersOnly === !!playersOnly).flatMap((g) => g.competitorIds));
  return [...ids];
};
// Standings of one set of entities in a stage. cut: ignore results from this round order (or grid order) on.
const standings = (c, st, ids, isPlayer, groupId, cut) => {
  const inSet = new Set(ids), rows = {};
  const row = (id) => (rows[id] ??= { id, played: 0, wins: 0, draws: 0, losses: 0, scoreFor: 0, scoreAgainst: 0, scoreDifference: 0, points: 0,
    seriesPlayed: 0, seriesWins: 0, seriesDraws: 0, seriesLosses: 0, podiums: 0, results: {}, latest: [] });
  ids.forEach(row);
  let lastCut = null;
  if (st.matchType === 'allvsall') {
    for (const g of list(c, 'grids', (x) => x.stageId === st.id && M.gridDone(x))) {
      if (cut != null && (g.order ?? 0) >= cut) continue;
      lastCut = Math.max(lastCut ?? -Infinity, g.order ?? 0);
      const sc = gridScores(c, g);
      (isPlayer ? g.playerIds : g.competitorIds).forEach((id, i) => {
        if (!inSet.has(id)) return;
        const r = row(id);
        r.played++; r.points += sc[i] ?? 0; r.wins += i === 0 ? 1 : 0; r.podiums += i < 3 ? 1 : 0;
        r.latest.push({ at: [g.date ?? 0, g.order ?? 0], v: String(i + 1) });
      });
    }
  } else if (!isPlayer) {
    for (const s of list(c, 'series', (x) => x.stageId === st.id && !x.disabled && (!groupId || !x.groupId || x.groupId === groupId))) {
      const ro = c.rounds[s.roundId]?.order ?? 0;
      if (cut != null && ro >= cut) continue;
      const si = M.seriesInfo(c, s);
      if (!inSet.has(si.home) || !inSet.has(si.away)) continue;
      for (const m of si.matches) {
        const i = M.matchInfo(c, m);
        if (!i.done || !i.home || !i.away) continue;
        lastCut = Math.max(lastCut ?? -Infinity, ro);
        const kind = i.decider ? 'decider' : i.overtime ? 'overtime' : 'regulation';
        for (const [id, own, other, side] of [[i.home, i.hs ?? 0, i.as ?? 0, 'home'], [i.away, i.as ?? 0, i.hs ?? 0, 'away']]) {
          const res = sideResult(i.w, side), r = row(id);
          r.played++; r[res + (res === 'loss' ? 'es' : 's')]++; r.scoreFor += own; r.scoreAgainst += other; r.scoreDifference += own - other;
          r.results[res] = (r.results[res] ?? 0) + 1;
          r.points += rulePoints(st.pointsPerMatch, res, own, other, kind);
          r.latest.push({ at: [m.date ?? 0, ro, m.order ?? 0], v: LETTER[res] });
        }
      }
      if (si.done && st.pointsPerSeries?.length && si.home && si.away) {
        for (const [id, own, other, side] of [[si.home, si.hs ?? 0, si.as ?? 0, 'home'], [si.away, si.as ?? 0, si.hs ?? 0, 'away']]) {
          const res = si.w === 'draw' ? 'draw' : si.w === side ? 'win' : 'loss', r = row(id);
          r.seriesPlayed++; r['series' + { win: 'Wins', draw: 'Draws', loss: 'Losses' }[res]]++;
          r.points += rulePoints(st.pointsPerSeries, res, own, other, 'regulation');
        }
      }
    }
  }
  for (const md of list(c, 'modifiers', (x) => x.stageId === st.id)) {
    const id = isPlayer ? md.playerId : md.competitorId;
    if (id && inSet.has(id)) row(id).points += Number(md.value ?? 0);
  }
  const tbs = Object.values(st.tiebreakers || {}).filter((t) => t.active).sort(byOrder);
  const statCols = M.allStats(c).byStage[st.id] || {};
  const val = (r, key) => r[key] ?? r.results[key] ?? statCols[r.id]?.[key] ?? 0;
  const name = (id) => (isPlayer ? c.players : c.competitors)[id]?.name ?? '';
  const sorted = Object.values(rows).filter((r) => inSet.has(r.id)).sort((a, b) => {
    for (const t of tbs.length ? tbs : [{ id: 'points', asc: false }]) {
      const d = val(a, t.id) - val(b, t.id);
      if (d) return t.asc ? d : -d;
    }
    return name(a.id).localeCompare(name(b.id));
  });
  sorted.forEach((r, i) => { r.place = i + 1; r.val = (k) => val(r, k); });
  return { rows: sorted, lastCut };
};
// A group's table with place variation (versus the table before the latest round or grid) and per-column strings.
M.groupTable = (c, g) => cached(c, 'g' + g.id, () => {
  const st = c.stages[g.stageId];
  if (!st) return { rows: [], complete: false };
  const isPlayer = !!g.playersOnly;
  const now = standings(c, st, g.competitorIds, isPlayer, g.id);
  const prev = now.lastCut != null ? standings(c, st, g.competitorIds, isPlayer, g.id, now.lastCut) : null;
  const prevPlace = Object.fromEntries((prev?.rows || []).map((r) => [r.id, r.place]));
  const cols = Object.values(st.tableColumns || {});
  const rows = now.rows.map((r) => ({ id: r.id, place: r.place, played: r.played,
    placeVariation: r.played && prev ? (prevPlace[r.id] ?? r.place) - r.place : null,
    latestResults: r.latest.sort((a, b) => a.at[0] - b.at[0] || a.at[1] - b.at[1] || (a.at[2] ?? 0) - (b.at[2] ?? 0)).slice(-5).map((x) => x.v),
    stats: Object.fromEntries(cols.filter((col) => !['placeVariation', 'latestResults'].includes(col.id))
      .map((col) => [col.id, fmt(col.matchResultId ? r.results[col.matchResultId] ?? 0 : r.val(col.id))])) }));
  const series = list(c, 'series', (s) => s.groupId === g.id && !s.disabled);
  const grids = list(c, 'grids', (x) => x.stageId === st.id && [...x.competitorIds, ...x.playerIds].some((id) => g.competitorIds.includes(id)));
  const complete = st.matchType === 'allvsall' ? grids.length > 0 && grids.every(M.gridDone)
    : series.length > 0 && series.every((s) => M.seriesInfo(c, s).matches.every((m) => M.matchInfo(c, m).done));
  return { rows, complete };
}, { rows: [], complete: false });
const standingOf = (c, id, playersOnly) => {
  for (const g of list(c, 'groups', (x) => x.competitorIds.includes(id) && !!x.playersOnly === !!playersOnly)) {
    const r = M.groupTable(c, g).rows.find((x) => x.id === id);
    if (r) return { ...r, group: g };
  }
  return null;
};
const groupModel = (c, g) => ({ id: g.id, name: g.name ?? null, stageName: stageName(c, g.stageId), order: g.order ?? 0,
  competitorIds: M.groupTable(c, g).rows.map((r) => r.id), playersOnly: !!g.playersOnly });

// ---------- results per competitor/player across the challenge ----------
M.records = (c) => cached(c, 'records', () => {
  const r = {};
  const rec = (id) => (r[id] ??= { wins: { home: 0, away: 0 }, draws: { home: 0, away: 0 }, losses: { home: 0, away: 0 }, matchResults: {},
    positions: {}, best: null, worst: null, bestGrid: null, worstGrid: null });
  for (const m of list(c, 'matches')) {
    const i = M.matchInfo(c, m);
    if (!i.done) continue;
    for (const side of ['home', 'away']) {
      if (!i[side]) continue;
      const res = sideResult(i.w, side), x = rec(i[side]);
      x[{ win: 'wins', draw: 'draws', loss: 'losses' }[res]][side]++;
      (x.matchResults[res] ??= { home: 0, away: 0 })[side]++;
      const diff = side === 'home' ? (i.hs ?? 0) - (i.as ?? 0) : (i.as ?? 0) - (i.hs ?? 0);
      if (res === 'win' && (!x.best || diff > x.best.d)) x.best = { id: m.id, d: diff };
      if (res === 'loss' && (!x.worst || diff < x.worst.d)) x.worst = { id: m.id, d: diff };
    }
  }
  for (const g of list(c, 'grids', M.gridDone)) {
    for (const ids of [g.competitorIds, g.playerIds]) ids.forEach((id, i) => {
      const x = rec(id), place = i + 1;
      x.positions[place] = (x.positions[place] ?? 0) + 1;
      if (!x.bestGrid || place < x.bestGrid.p) x.bestGrid = { id: g.id, p: place };
      if (!x.worstGrid || place > x.worstGrid.p) x.worstGrid = { id: g.id, p: place };
    });
  }
  return r;
});
const championStats = (c, id) => {
  const x = M.records(c)[id];
  const sum = (o) => (o ? o.home + o.away : 0);
  return { wins: sum(x?.wins), losses: sum(x?.losses), draws: sum(x?.draws) };
};
const champComp = (c) => (x) => ({ ...comp(x), stats: championStats(c, x.id) });
const champPlayer = (c) => (x) => ({ ...player(x), stats: championStats(c, x.id) });
M.championModel = (c, ch) => {
  let competitorId = ch.competitorId ?? null, reference = null;
  if (ch.groupId || ch.seriesId) {
    const r = { id: ch.id, groupId: ch.groupId, place: ch.groupPlace, fromSeriesId: ch.seriesId, isWinner: ch.isWinner };
    reference = refModel(c, r);
    competitorId = competitorId ?? M.refComp(c, r);
  }
  return { id: ch.id, place: ch.place ?? 1, competitorId, playerId: ch.playerId ?? null, reference };
};

// ---------- stage summaries ----------
const stageBase = (c, st) => ({ id: st.id, name: st.name, order: st.order ?? 0, type: st.type, matchType: st.matchType,
  competitorsCount: st.type === 'bracket' ? st.competitorsCount ?? 0 : M.stageEntries(c, st, false).length + M.stageEntries(c, st, true).length,
  groupsCount: list(c, 'groups', (g) => g.stageId === st.id).length });
M.stageBase = stageBase;
const stages = (c) => map(list(c, 'stages'), (st) => stageBase(c, st));

// ---------- fantasy: bets and wagers ----------
const fset = (c) => c.fantasySettings || seed.fantasySettings;
M.betWinner = (c, b) => {
  if (b.entity === 'match') {
    const m = c.matches[b.entityId], i = m && M.matchInfo(c, m);
    return i?.done ? (i.w === 'draw' ? 'draw' : i[i.w]) : null;
  }
  const g = c.grids[b.entityId];
  return g && M.gridDone(g) ? g.competitorIds[0] ?? g.playerIds[0] ?? null : null;
};
M.betStarted = (c, b) => {
  const e = (b.entity === 'match' ? c.matches : c.grids)[b.entityId];
  return !e || !!e.live || (b.closeDate != null && b.closeDate <= S.now()) || M.betWinner(c, b) != null;
};
M.betInfo = (c, b) => cached(c, 'b' + b.id, () => {
  const ws = list(c, 'wagers', (w) => w.betId === b.id), vig = Number(b.vig ?? fset(c).betting.vig ?? 0);
  const amount = ws.reduce((a, w) => a + Number(w.stake), 0), pool = amount * (1 - vig);
  const sel = Object.fromEntries(b.selectionIds.map((id) => {
    const mine = ws.filter((w) => w.selection === id), amt = mine.reduce((a, w) => a + Number(w.stake), 0);
    return [id, { id, odds: amt > 0 ? Math.round((pool / amt) * 100) / 100 : null, count: mine.length, amount: amt }];
  }));
  const winner = M.betWinner(c, b);
  const noWinner = winner != null && !(sel[winner]?.amount > 0);
  const wagers = {};
  for (const w of ws) {
    const odds = sel[w.selection]?.odds ?? null;
    let result = null, payout = null;
    if (winner != null) {
      if (noWinner && fset(c).betting.refundNoWinner) { result = 'noWinner'; payout = Number(w.stake); }
      else if (w.selection === winner) { result = 'win'; payout = Math.round(Number(w.stake) * odds * 100) / 100; }
      else { result = 'loss'; payout = 0; }
    }
    wagers[w.id] = { id: w.id, userId: w.userId, betId: b.id, date: w.date ?? null, stake: Number(w.stake), selection: w.selection,
      vig: vig || null, odds, result, payout };
  }
  const paid = Object.values(wagers).reduce((a, w) => a + (w.payout ?? 0), 0);
  return { bet: { id: b.id, entity: b.entity, entityId: b.entityId, fixedOdds: false, selectionMap: sel, count: ws.length, amount, vig: vig || null,
    closeDate: b.closeDate ?? null, winnerSelection: winner, payout: winner != null ? paid : null, result: winner != null ? amount - paid : null }, wagers };
});
M.userBettingStats = (c, uid, betFilter) => {
  let balance = 0, wagers = 0, wins = 0;
  for (const b of list(c, 'bets', betFilter)) for (const w of Object.values(M.betInfo(c, b).wagers)) {
    if (w.userId !== uid) continue;
    wagers++;
    if (w.result) { balance += w.payout - w.stake; wins += w.result === 'win' ? 1 : 0; }
  }
  return { balance, wagers, wins };
};
M.available = (c, uid) => {
  const budget = fset(c).betting.userBudget;
  if (budget == null) return Infinity;
  let used = 0;
  for (const b of list(c, 'bets')) for (const w of Object.values(M.betInfo(c, b).wagers)) if (w.userId === uid) used += w.stake - (w.payout ?? 0);
  return Number(budget) - used;
};
const bettors = (c) => [...new Set([...Object.keys(c.fantasySettings ? c.fantasyRoles : {}), ...list(c, 'wagers').map((w) => w.userId)])];
const fantasyUser = M.fantasyUser = (c, uid) => ({ ...M.userPublic(uid), role: c.fantasyRoles[uid] || 'bettor', active: true });
const betFor = (c, entity, id) => list(c, 'bets', (b) => b.entity === entity && b.entityId === id)[0];
const betPart = (c, u, entity, e, ready) => {
  const b = betFor(c, entity, e.id), info = b && M.betInfo(c, b);
  return { fantasySettings: c.fantasySettings ?? null, allowBetCreation: !!c.fantasySettings && !b && ready && !M.betStarted(c, { entity, entityId: e.id, selectionIds: [] }),
    bet: info?.bet ?? null, wager: (info && u && Object.values(info.wagers).find((w) => w.userId === u.id)) || null };
};

// ---------- rooms ----------
const common = (c) => ({ drawLabel: M.mod(c).drawLabel ?? null, matchResultSettings: modSettings(c, 'matchResultSettings') });
const R = {};
R['room-challenge-dashboard'] = (c, u) => {
  const ms = list(c, 'matches').map((m) => matchModel(c, m)), gs = list(c, 'grids'), now = S.now();
  const dated = (a, b) => (a.date ?? Infinity) - (b.date ?? Infinity) || a.order - b.order;
  const gm = (g) => ({ ...gridModel(c, g), stageId: g.stageId, competitorIds: g.competitorIds, playerIds: g.playerIds,
    places: (g.competitorIds.length ? g.competitorIds : g.playerIds).map((_, i) => i + 1),
    gridScores: (g.competitorIds.length ? g.competitorIds : g.playerIds).map((_, i) => gridScores(c, g)[i] ?? 0) });
  const hasScore = (m) => m.winnerSlot != null && !m.live;
  return { img: U(c.img), description: c.description ?? null, rules: c.rules ?? null, status: c.status, startDate: c.startDate ?? null,
    endDate: c.endDate ?? null, isFollower: !!u && c.followers.includes(u.id), followersCount: c.followers.length, creationDate: c.creationDate,
    lastUpdate: c.lastUpdate, hasFantasy: !!c.fantasySettings, competitors: map(list(c, 'competitors'), champComp(c)),
    players: map(list(c, 'players'), champPlayer(c)), champions: map(list(c, 'champions'), (x) => M.championModel(c, x)), locations: locations(c),
    liveMatches: ms.filter((m) => m.live), latestMatches: ms.filter(hasScore).sort((a, b) => dated(b, a)).slice(0, 5),
    upcomingMatches: ms.filter((m) => !hasScore(m) && !m.live && m.homeCompetitor && m.awayCompetitor && (m.date == null || m.date >= now)).sort(dated).slice(0, 5),
    liveGrids: gs.filter((g) => g.live).map(gm), latestGrids: gs.filter(M.gridDone).sort((a, b) => dated(b, a)).slice(0, 5).map(gm),
    upcomingGrids: gs.filter((g) => !g.live && g.date != null && g.date > now).sort(dated).slice(0, 5).map(gm),
    latestTransfers: [...c.transfers].sort((a, b) => b.date - a.date).slice(0, 5), latestNews: list(c, 'news').sort((a, b) => b.date - a.date).slice(0, 3).map(news),
    tips: M.role(c, u) ? tips(c, u) : {}, ...common(c), timeSettings: modSettings(c, 'timeSettings') || {}, timestamp: S.now() };
};
const tips = (c, u) => {
  const t = {}, sts = list(c, 'stages');
  const stage = (st) => ({ params: { stageId: st.id, stageName: st.name } });
  if (u?.anonymous) t.anonymousUser = {};
  if (!c.img) t.noImg = {};
  if (!list(c, 'competitors').length) t.noCompetitors = {};
  if (!sts.length) t.noStages = {};
  for (const st of sts) {
    const groups = list(c, 'groups', (g) => g.stageId === st.id);
    if (st.type === 'table' && groups.some((g) => !g.competitorIds.length)) t.emptyGroups ??= stage(st);
    if (st.type === 'table' && st.matchType === 'onevsone' && !list(c, 'series', (s) => s.stageId === st.id).length) t.emptySchedule ??= stage(st);
    if (st.matchType === 'allvsall' && !list(c, 'grids', (g) => g.stageId === st.id).length) t.emptyGrids ??= stage(st);
    if (st.type === 'bracket' && !list(c, 'series', (s) => s.stageId === st.id && (s.homeCompetitor || s.awayCompetitor)).length) t.emptyBracket ??= stage(st);
  }
  if (c.status === 'preparation') t.statusPreparation = {};
  if (!c.public) t.privateChallenge = {};
  if (!c.fantasySettings) t.disabledBetting = {};
  return t;
};
R['room-challenge-champions'] = (c) => ({ competitors: map(list(c, 'competitors'), champComp(c)), players: map(list(c, 'players'), champPlayer(c)),
  groups: map(list(c, 'groups'), (g) => groupModel(c, g)), series: map(list(c, 'series'), (s) => seriesModel(c, s)),
  champions: map(list(c, 'champions'), (x) => M.championModel(c, x)), stagesCount: list(c, 'stages').length });
R['room-challenge-competitors'] = (c) => ({ competitors: map(list(c, 'competitors'), (x) => ({ ...comp(x), order: x.order ?? 0,
  playerCount: list(c, 'players', (p) => p.competitorId === x.id).length })) });
const gridResult = (c, g, id) => {
  const ids = g.competitorIds.includes(id) ? g.competitorIds : g.playerIds, i = ids.indexOf(id);
  return { ...gridModel(c, g), stageId: g.stageId, places: i >= 0 ? [i + 1] : null, gridScore: i >= 0 ? gridScores(c, g)[i] ?? 0 : 0, competitorsCount: ids.length };
};
const resultsOf = (c, id) => {
  const x = M.records(c)[id];
  return { wins: x?.wins ?? null, losses: x?.losses ?? null, draws: x?.draws ?? null, matchResults: x?.matchResults ?? null,
    positions: x && Object.keys(x.positions).length ? x.positions : null, bestMatch: x?.best?.id ?? null, worstMatch: x?.worst?.id ?? null,
    bestGrid: x?.bestGrid?.id ?? null, worstGrid: x?.worstGrid?.id ?? null };
};
const stagesOf = (c, ids) => map(list(c, 'stages', (st) => ids.has(st.id)), (st) => stageBase(c, st));
R['room-challenge-competitor-details'] = (c, u, id) => {
  const x = c.competitors[id];
  if (!x) return null;
  const all = M.allStats(c).all;
  const ms = list(c, 'matches', (m) => { const i = M.matchInfo(c, m); return i.home === id || i.away === id; });
  const gs = list(c, 'grids', (g) => g.competitorIds.includes(id));
  const past = new Set(c.transfers.filter((t) => t.fromCompetitorId === id).map((t) => t.playerId));
  const ps = list(c, 'players', (p) => p.competitorId === id || past.has(p.id));
  return { ...comp(x), location: location(c, c.locations[x.locationId]), results: resultsOf(c, id), stats: all[id] ?? null, ...common(c),
    statSettings: modSettings(c, 'statSettings') || {}, competitors: map(list(c, 'competitors'), comp),
    players: map(ps, (p) => ({ ...player(p), transferred: p.competitorId !== id, stats: playerTeamStats(c, p)[id] ?? null })),
    stages: stagesOf(c, new Set([...ms, ...gs].map((e) => e.stageId).concat(list(c, 'groups', (g) => g.competitorIds.includes(id)).map((g) => g.stageId)))),
    matches: map(ms, (m) => ({ ...matchModel(c, m), roundOrder: c.rounds[c.series[m.seriesId]?.roundId]?.order ?? null })),
    grids: map(gs, (g) => gridResult(c, g, id)) };
};
// A player's own stats per team in one match or grid: his events count for their team; its manual value replaces them
// and counts for the team of his events in it (else for the one of its teams he has been in, else his own).
const playerIn = (c, key, e, p, add) => {
  const teams = new Set([...c.transfers.filter((t) => t.playerId === p.id).map((t) => t.fromCompetitorId), p.competitorId]);
  const mine = list(c, 'events', (v) => v[key] === e.id && [v.playerId, ...(v.playerIds || [])].includes(p.id));
  const team = mine[0]?.competitorId ?? (key === 'matchId' ? matchComps(c, e) : e.competitorIds).find((x) => teams.has(x)) ?? p.competitorId;
  for (const [stat, x] of Object.entries(M.containerStats(c, key, e.id)[p.id] || {})) {
    if (x.manual != null) add(team, stat, x.manual);
    else mine.filter((v) => eventSetting(c, v.eventSettingsId)?.statIds?.includes(stat)).forEach((v) => add(v.competitorId, stat, Number(v.inputValue ?? 1)));
  }
};
const summing = (out) => (team, stat, v) => { (out[team] ??= {})[stat] = (out[team][stat] ?? 0) + v; };
// A player's own stats in each team he played for, over all matches and grids.
const playerTeamStats = (c, p) => {
  const out = {};
  for (const [key, t] of [['matchId', 'matches'], ['gridId', 'grids']]) for (const e of list(c, t)) playerIn(c, key, e, p, summing(out));
  return out;
};
// A team's values in one match or grid as its players' own stats there add up: {teamId: {statId: v}}.
M.teamSums = (c, key, e) => {
  const out = {};
  for (const id of Object.keys(M.containerStats(c, key, e.id))) if (c.players[id]) playerIn(c, key, e, c.players[id], summing(out));
  return out;
};
R['room-challenge-player-details'] = (c, u, id) => {
  const p = c.players[id];
  if (!p) return null;
  const all = M.allStats(c).all, r = resultsOf(c, id), own = playerTeamStats(c, p);
  const gs = list(c, 'grids', (g) => g.playerIds.includes(id));
  return { ...comp(p), number: p.number ?? null, transfers: c.transfers.filter((t) => t.playerId === id).sort((a, b) => b.date - a.date),
    competitorId: p.competitorId, results: { positions: r.positions, bestGrid: r.bestGrid, worstGrid: r.worstGrid }, stats: all[id] ?? null,
    statSettings: modSettings(c, 'statSettings') || {}, competitors: map(list(c, 'competitors'), (x) => ({ ...comp(x), stats: own[x.id] ?? null })),
    stages: stagesOf(c, new Set(gs.map((g) => g.stageId).concat(list(c, 'groups', (g) => g.competitorIds.includes(id)).map((g) => g.stageId)))),
    grids: map(gs, (g) => gridResult(c, g, id)) };
};
R['room-challenge-transfers'] = (c) => ({ competitors: map(list(c, 'competitors'), comp), players: map(list(c, 'players'), (p) => ({ ...comp(p),
  number: p.number ?? null, order: p.order ?? 0 })), transfers: [...c.transfers].sort((a, b) => b.date - a.date) });
R['room-challenge-stages'] = (c) => ({ stages: stages(c) });
R['room-challenge-stage-add'] = (c) => ({ competitorsCount: list(c, 'competitors').length, playersCount: list(c, 'players').length,
  stagesCount: list(c, 'stages').length, deciderLabel: M.mod(c).deciderLabel ?? null, ...common(c), stageSettings: M.mod(c).stageSettings || {} });
const zone = (z) => ({ id: z.id, name: z.name, color: z.color });
const round = (c, r) => {
  const ss = list(c, 'series', (s) => s.roundId === r.id);
  return { id: r.id, name: r.name, order: r.order ?? 0, depth: r.depth ?? 1, seriesCount: ss.length, seriesIds: ss.map((s) => s.id),
    hasResult: ss.some((s) => M.seriesInfo(c, s).matches.some((m) => M.matchInfo(c, m).w != null)) };
};
R['room-challenge-stage-details'] = (c, u, id) => {
  const st = c.stages[id];
  if (!st) return null;
  const withStanding = (x, playersOnly) => {
    const s = standingOf(c, x.id, playersOnly);
    const live = !playersOnly && list(c, 'matches', (m) => m.live && m.stageId === id).map((m) => M.matchInfo(c, m)).find((i) => i.home === x.id || i.away === x.id);
    return { place: s?.place ?? null, placeVariation: s?.placeVariation ?? null, stats: s?.stats ?? null, latestResults: s?.latestResults ?? null,
      ...(playersOnly ? {} : { liveScore: live && live.hs != null && live.as != null ? { homeScore: live.hs, awayScore: live.as,
        isWinner: live.w && live.w !== 'draw' ? live[live.w] === x.id : null } : null }) };
  };
  return { competitors: map(list(c, 'competitors'), (x) => ({ ...comp(x), ...withStanding(x, false) })),
    players: map(list(c, 'players'), (p) => ({ ...comp(p), competitorId: p.competitorId, ...withStanding(p, true) })),
    name: st.name, type: st.type, seriesLength: st.seriesLength ?? null, matchType: st.matchType, tableColumns: st.tableColumns || {},
    tiebreakers: st.tiebreakers || {}, zones: map(list(c, 'zones', (z) => z.stageId === id), zone), eliminations: st.eliminations ?? null,
    groups: map(list(c, 'groups', (g) => g.stageId === id), (g) => ({ ...groupModel(c, g), zonePositions: g.zonePositions ?? null })),
    modifiers: map(list(c, 'modifiers', (m) => m.stageId === id), (m) => ({ id: m.id, order: m.order ?? 0, date: m.date, competitorId: m.competitorId ?? null,
      playerId: m.playerId ?? null, value: Number(m.value), reason: m.reason ?? null })),
    rounds: map(list(c, 'rounds', (r) => r.stageId === id), (r) => round(c, r)),
    grids: map(list(c, 'grids', (g) => g.stageId === id), (g) => ({ ...gridModel(c, g), competitorsCount: Math.max(g.competitorIds.length, g.playerIds.length) })),
    series: map(list(c, 'series', (s) => s.stageId === id), (s) => seriesModel(c, s, true)), locations: locations(c) };
};
R['room-challenge-stage-preferences'] = (c, u, id) => {
  const st = c.stages[id];
  if (!st) return null;
  const used = new Set(list(c, 'groups', (g) => g.stageId === id).flatMap((g) => Object.values(g.zonePositions || {})));
  return { name: st.name, type: st.type, matchType: st.matchType, seriesLength: st.seriesLength ?? null, awayScoreRule: st.awayScoreRule ?? null,
    callbackSeriesScore: st.callbackSeriesScore ?? null, callbackMatchWinner: cbWinner(c, st), allowOvertime: !!st.allowOvertime,
    allowDecider: !!st.allowDecider, deciderLabel: M.mod(c).deciderLabel ?? null, drawLabel: M.mod(c).drawLabel ?? null,
    pointsPerSeries: st.pointsPerSeries ?? null, pointsPerMatch: st.pointsPerMatch ?? null, score: (st.score || []).map(Number),
    hidePositions: st.hidePositions ?? null, allowDraw: st.allowDraw ?? null,
    gridTags: map(list(c, 'gridTags', (t) => t.stageId === id), (t) => ({ id: t.id, name: t.name, color: t.color, exclusive: !!t.exclusive })),
    tableColumns: st.tableColumns || {}, tiebreakers: st.tiebreakers || {},
    zones: map(list(c, 'zones', (z) => z.stageId === id), (z) => ({ ...zone(z), isUsed: used.has(z.id) })), matchResultSettings: modSettings(c, 'matchResultSettings') };
};
R['room-challenge-round-details'] = (c, u, id) => {
  const r = c.rounds[id];
  if (!r) return null;
  const st = c.stages[r.stageId] || {}, ss = list(c, 'series', (s) => s.roundId === id);
  return { competitors: map(list(c, 'competitors'), comp), name: r.name, series: map(ss, (s) => seriesModel(c, s, true)),
    matches: map(ss.flatMap((s) => M.seriesInfo(c, s).matches), (m) => { const o = matchModel(c, m), s = c.series[m.seriesId], ids = M.seriesRefIds(c, s);
      return { ...o, seriesId: m.seriesId, fromHomeRef: refModel(c, c.references[ids.fromHomeRefId]), fromAwayRef: refModel(c, c.references[ids.fromAwayRefId]),
        toWinRef: refModel(c, c.references[ids.toWinRefId]), toLossRef: refModel(c, c.references[ids.toLossRefId]) }; }),
    seriesLength: st.seriesLength ?? 1, ...common(c), timeSettings: modSettings(c, 'timeSettings') || {}, timestamp: S.now(),
    rounds: map(list(c, 'rounds', (x) => x.stageId === r.stageId), (x) => ({ id: x.id, name: x.name })), locations: locations(c) };
};
R['room-challenge-series-details'] = (c, u, id) => {
  const s = c.series[id];
  if (!s) return null;
  const st = c.stages[s.stageId] || {}, i = M.seriesInfo(c, s);
  return { matches: map(i.matches, (m) => matchModel(c, m)), competitors: map(list(c, 'competitors'), comp),
    groups: map(list(c, 'groups'), (g) => groupModel(c, g)), series: map(list(c, 'series'), (x) => seriesModel(c, x)),
    references: map(list(c, 'references', (r) => r.toSeriesId === id || r.fromSeriesId === id), (r) => refModel(c, r)), locations: locations(c),
    id, stageId: s.stageId, stageName: st.name ?? '', stageType: st.type ?? 'table', roundName: c.rounds[s.roundId]?.name ?? '', name: s.name ?? null,
    homeCompetitor: i.home, awayCompetitor: i.away, disabled: !!s.disabled, homeScore: i.hs, awayScore: i.as, winnerSlot: i.w, ...M.seriesRefIds(c, s),
    allowDecider: !!st.allowDecider, deciderLabel: M.mod(c).deciderLabel ?? null, seriesDecider: decider(i.decider), ...common(c),
    timeSettings: modSettings(c, 'timeSettings') || {}, timestamp: S.now() };
};
R['room-challenge-match-details'] = (c, u, id) => {
  const m = c.matches[id];
  if (!m) return null;
  const st = c.stages[m.stageId] || {}, s = c.series[m.seriesId], i = M.matchInfo(c, m), si = s && M.seriesInfo(c, s);
  const stats = M.containerStats(c, 'matchId', id);
  const prev = list(c, 'matches', (x) => x.id !== id && (() => { const j = M.matchInfo(c, x);
    return j.done && i.home && i.away && [j.home, j.away].includes(i.home) && [j.home, j.away].includes(i.away); })());
  const matchup = (cid) => {
    const o = { wins: 0 };
    for (const x of prev) {
      const j = M.matchInfo(c, x);
      if (j.w && j[j.w] === cid) o.wins++;
      for (const [k, v] of Object.entries(totals(M.containerStats(c, 'matchId', x.id)[cid]))) o[k] = (o[k] ?? 0) + v;
    }
    return o;
  };
  const sides = [i.home, i.away].filter((x) => x && c.competitors[x]);
  const side = (x) => {
    const sd = standingOf(c, x.id, false), playing = sides.includes(x.id);
    return { ...comp(x), playerIds: list(c, 'players', (p) => p.competitorId === x.id).map((p) => p.id), groupName: sd ? groupName(c, sd.group) : null,
      place: sd?.place ?? null, tableColumnStats: sd?.stats ?? null, matchStats: playing ? totals(stats[x.id]) : null,
      matchupStats: playing ? matchup(x.id) : null, latestResults: sd?.latestResults ?? null };
  };
  const ps = list(c, 'players', (p) => sides.includes(p.competitorId) || stats[p.id]);
  return { stageId: m.stageId, stageName: st.name ?? '', stageType: st.type ?? 'table', seriesLength: st.seriesLength ?? 1, seriesId: m.seriesId ?? null,
    seriesName: s ? seriesName(c, s) : null, roundName: c.rounds[s?.roundId]?.name ?? null, matchResultSettings: modSettings(c, 'matchResultSettings'),
    timeSettings: modSettings(c, 'timeSettings') || {}, eventSettings: modSettings(c, 'eventSettings') || {}, statSettings: modSettings(c, 'statSettings') || {},
    date: m.date ?? null, timer: timer(m.timer), timestamp: S.now(), location: location(c, c.locations[m.locationId]), homeCompetitorId: i.home,
    awayCompetitorId: i.away, homeScore: i.hs, awayScore: i.as, winnerSlot: i.w, seriesWinnerSlot: si?.w ?? null, live: !!m.live,
    allowPartials: !!M.mod(c).allowPartials, allowOvertime: !!st.allowOvertime, allowDecider: !!st.allowDecider, partialLabel: M.mod(c).partialLabel ?? null,
    deciderLabel: M.mod(c).deciderLabel ?? null, drawLabel: M.mod(c).drawLabel ?? null, callbackMatchWinner: cbWinner(c, st),
    matchDecider: decider(list(c, 'deciders', (d) => d.matchId === id)[0]), seriesDecider: decider(si?.decider),
    partials: map(list(c, 'partials', (p) => p.matchId === id), (p) => ({ id: p.id, name: p.name ?? '', order: p.order ?? 0, homeScore: num(p.homeScore),
      awayScore: num(p.awayScore), overtime: !!p.overtime })), ...timeline(c, 'matchId', id),
    competitors: map(list(c, 'competitors'), side),
    players: map(ps, (p) => ({ ...comp(p), number: p.number ?? null, order: p.order ?? 0,
      competitors: { [p.competitorId]: { matchStats: totals(stats[p.id]), number: p.number ?? null } } })),
    tableColumns: st.tableColumns || {}, matchupsCount: prev.length, ...betPart(c, u, 'match', m, !!(i.home && i.away)) };
};
const advanced = (c, key, id, stageId, seriesId, compIds, playerIds) => {
  const stats = M.containerStats(c, key, id), settings = modSettings(c, 'statSettings') || {};
  const statModel = (ent) => Object.fromEntries(Object.keys(settings).map((s) => { const x = stats[ent]?.[s] || { event: 0, manual: null };
    return [s, { position: null, event: x.event, manual: x.manual ?? x.event, total: total(x), canRefresh: x.manual != null && x.manual !== x.event, notApplicable: false }]; }));
  return { stageId, seriesId, statSettings: settings, competitors: map(compIds.map((x) => c.competitors[x]).filter(Boolean), (x) => ({ ...comp(x), stats: statModel(x.id) })),
    players: map(playerIds.map((x) => c.players[x]).filter(Boolean), (p) => ({ ...comp(p), competitors: { [p.competitorId]: { stats: statModel(p.id) } }, stats: statModel(p.id) })) };
};
R['room-challenge-match-stats'] = (c, u, id) => {
  const m = c.matches[id];
  if (!m) return null;
  const i = M.matchInfo(c, m), comps = [i.home, i.away].filter(Boolean);
  return advanced(c, 'matchId', id, m.stageId, m.seriesId ?? null, comps, list(c, 'players', (p) => comps.includes(p.competitorId)).map((p) => p.id));
};
R['room-challenge-grid-stats'] = (c, u, id) => {
  const g = c.grids[id];
  if (!g) return null;
  return advanced(c, 'gridId', id, g.stageId, null, [...new Set([...g.competitorIds, ...g.playerIds.map((p) => c.players[p]?.competitorId)])],
    g.playerIds.length ? g.playerIds : list(c, 'players', (p) => g.competitorIds.includes(p.competitorId)).map((p) => p.id));
};
// The grid table's own columns: the points each position gives (editable) and the grid total.
// The app always lists gridScore last, so it needs no table usage of its own.
const gridScoreStat = (id, name, usage) => ({ id, name, img: null, type: 'number', format: '0.##', asc: false, usage });
const gridTableStats = { positionScore: gridScoreStat('positionScore', 'position_score', { gridTable: { name: 'position_score', order: 0, img: null, visibility: 'always' } }),
  gridScore: gridScoreStat('gridScore', 'grid_score', {}) };
R['room-challenge-grid-details'] = (c, u, id) => {
  const g = c.grids[id];
  if (!g) return null;
  const st = c.stages[g.stageId] || {}, sc = gridScores(c, g), stats = M.containerStats(c, 'gridId', id);
  const pos = (ids, x) => { const i = ids.indexOf(x); return i < 0 ? { place: null, gridScore: 0 } : { place: i + 1, gridScore: sc[i] ?? 0 }; };
  const tags = (x) => g.compTags?.[x] || [];
  return { competitors: map(list(c, 'competitors'), (x) => ({ ...comp(x), ...pos(g.competitorIds, x.id),
    playerIds: g.playerIds.filter((p) => c.players[p]?.competitorId === x.id), gridTagIds: tags(x.id), gridStats: totals(stats[x.id]) })),
    players: map(list(c, 'players'), (p) => ({ ...player(p), ...pos(g.playerIds, p.id), gridTagIds: tags(p.id), gridStats: totals(stats[p.id]),
      competitors: { [p.competitorId]: { number: p.number ?? null } } })),
    gridTags: map(list(c, 'gridTags', (t) => t.stageId === g.stageId), (t) => ({ id: t.id, name: t.name, color: t.color, exclusive: !!t.exclusive })),
    timeSettings: modSettings(c, 'timeSettings') || {}, eventSettings: modSettings(c, 'eventSettings') || {}, statSettings: { ...gridTableStats, ...(modSettings(c, 'statSettings') || {}) },
    stageId: g.stageId, stageName: st.name ?? '', name: g.name, date: g.date ?? null, timer: timer(g.timer), timestamp: S.now(),
    location: location(c, c.locations[g.locationId]), live: !!g.live, counter: num(g.counter), counterName: g.counterName ?? null,
    statsPlayerOnly: g.statsPlayerOnly ?? null, competitorIds: g.competitorIds, playerIds: g.playerIds, score: sc, ...timeline(c, 'gridId', id),
    ...betPart(c, u, 'grid', g, g.competitorIds.length + g.playerIds.length >= 2) };
};
R['room-challenge-grid-preferences'] = (c, u, id) => {
  const g = c.grids[id];
  if (!g) return null;
  return { name: g.name, stageId: g.stageId, date: g.date ?? null, location: location(c, c.locations[g.locationId]), score: gridScores(c, g),
    statsPlayerOnly: g.statsPlayerOnly ?? null, hidePositions: g.hidePositions ?? c.stages[g.stageId]?.hidePositions ?? null,
    allowDraw: g.allowDraw ?? c.stages[g.stageId]?.allowDraw ?? null, hasBet: !!betFor(c, 'grid', id) };
};
R['room-challenge-statistics'] = (c) => {
  const by = M.allStats(c).byStage;
  const stageStats = (id) => { const o = {}; for (const [sid, ents] of Object.entries(by)) if (ents[id]) o[sid] = ents[id]; return Object.keys(o).length ? o : null; };
  return { competitors: map(list(c, 'competitors'), (x) => ({ ...comp(x), competitorId: null, stageStats: stageStats(x.id) })),
    players: map(list(c, 'players'), (p) => ({ ...comp(p), competitorId: p.competitorId, stageStats: stageStats(p.id) })), stages: stages(c),
    statSettings: modSettings(c, 'statSettings') || {} };
};
R['room-challenge-news'] = (c) => ({ news: map(list(c, 'news'), news) });
R['room-challenge-news-details'] = (c, u, id) => (c.news[id] ? { ...news(c.news[id]), followersCount: c.followers.length, permissions: M.permissions(c, u) } : null);
R['room-challenge-news-add'] = (c, u) => ({ followersCount: c.followers.length, permissions: M.permissions(c, u) });
R['room-challenge-locations'] = (c) => ({ locations: locations(c) });
R['room-challenge-preferences'] = (c, u) => ({
  managers: Object.fromEntries(Object.entries(c.roles).map(([id, role]) => [id, { ...M.userPublic(id), role, active: true }])),
  bettors: Object.fromEntries((c.fantasySettings ? Object.keys(c.fantasyRoles) : []).map((id) => [id, fantasyUser(c, id)])),
  followersCount: c.followers.length, permissions: M.permissions(c, u), settings: c.settings, fantasySettings: c.fantasySettings ?? null });
R['room-challenge-bets'] = (c, u) => {
  const bets = list(c, 'bets').map((b) => M.betInfo(c, b)), res = (f) => {
    const p = bets.filter((b) => b.bet.winnerSelection == null), d = bets.filter((b) => b.bet.winnerSelection != null);
    return { pending: p.reduce((a, b) => a + f(b), 0), finalized: d.reduce((a, b) => a + f(b), 0), total: bets.reduce((a, b) => a + f(b), 0) };
  };
  const raised = bets.reduce((a, b) => a + b.bet.amount, 0), due = bets.reduce((a, b) => a + (b.bet.payout ?? 0), 0);
  const stageOrder = (sid) => c.stages[sid]?.order ?? 0;
  return { summary: { bets: res(() => 1), wagers: res((b) => b.bet.count), amount: res((b) => b.bet.amount), vig: res((b) => b.bet.amount * (b.bet.vig ?? 0)),
    balance: { raised, due, result: raised - due } },
  fantasyBets: map(bets.map((b) => b.bet)), fantasyUsers: Object.fromEntries(bettors(c).map((id) => [id, { ...M.userPublic(id), bettingStats: M.userBettingStats(c, id) }])),
  fantasyUserWagers: u ? map(bets.flatMap((b) => Object.values(b.wagers)).filter((w) => w.userId === u.id)) : {},
  series: map(list(c, 'series'), (s) => ({ ...seriesModel(c, s), stageId: s.stageId, stageOrder: stageOrder(s.stageId) })),
  matches: map(list(c, 'matches'), (m) => ({ ...matchModel(c, m), stageOrder: stageOrder(m.stageId) })),
  grids: map(list(c, 'grids'), (g) => ({ ...gridModel(c, g), stageOrder: stageOrder(g.stageId) })), competitors: map(list(c, 'competitors'), comp),
  players: map(list(c, 'players'), (p) => ({ ...comp(p), order: p.order ?? 0, number: p.number ?? null })), fantasySettings: fset(c),
  bettingStats: S.withSeedImgs(seed.bettingStats), ...common(c) };
};
R['room-challenge-settings'] = (c, u) => M.settings(c, u);
M.rooms = R;

module.exports = M;
