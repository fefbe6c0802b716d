// Stand-in for the app's backend (not the real service): the store (SERVER.md §2.3). Google Play can't be asked here,
// so a purchase token the app registers is taken as Play's word: a plan's starts the buyer's subscription, a
// product's is kept with the buyer. Premium is not granted here: it stays what the sign-in claims say.
'use strict';

module.exports = (app, { S, seed, auth, error, save }) => {
  const plan = (sku) => seed.store.plans.find((p) => p.sku === sku);
  const userData = (u, sinceDate) => ({ id: u.id, name: u.name ?? null, img: S.url(u.img), sinceDate: sinceDate ?? null });
  // The shared plan [u] is a member of: its owner and slot.
  const membership = (u) => {
    for (const owner of Object.values(S.db.users)) {
      const slot = owner.subscription?.sharedWith?.find((s) => s.userId === u.id);
      if (slot) return { owner, slot };
    }
    return null;
  };
  const current = (u) => {
    const s = u.subscription;
    if (s) {
      const sharedWith = s.sharedWith?.map((x) => ({ user: x.userId ? userData(S.db.users[x.userId], x.sinceDate) : null, unlockDate: null })) ?? null;
      return { ...s, status: s.expireDate < S.now() ? 'expired' : s.status, sharedWith };
    }
    const m = membership(u);
    return m ? { status: m.owner.subscription.expireDate < S.now() ? 'expired' : m.owner.subscription.status, provider: 'share',
      providerData: { owner: userData(m.owner), date: m.slot.sinceDate }, expireDate: m.owner.subscription.expireDate } : undefined;
  };
  // Products are for a challenge, so they are listed only with one.
  const store = (u, challengeId) => ({ ...(challengeId ? { products: { skus: seed.store.skus } } : {}),
    subscriptions: { plans: seed.store.plans.map(({ sku, sharedSlots }) => ({ sku, sharedSlots })), current: current(u) } });
  const slotOf = (req, res) => {
    const s = req.user.subscription, i = req.body?.slotIndex;
    if (!s || s.expireDate < S.now() || !s.sharedWith) { error(res, 404, 'error_subscription_not_found'); return null; }
    if (!Number.isInteger(i) || !s.sharedWith[i]) { error(res, 400, 'error_parsing_parameter'); return null; }
    return s.sharedWith[i];
  };

  app.get('/store/list/gplay', auth, (req, res) => res.json(store(req.user, req.query.challengeId)));

  app.post('/store/purchase/gplay', auth, (req, res) => {
    const { sku, purchaseToken } = req.body || {}, u = req.user, p = plan(sku);
    if (!purchaseToken || (!p && !seed.store.skus.includes(sku))) return error(res, 400, 'error_invalid_purchase');
    if (p) {
      const [, n, unit] = /^P(\d+)([MY])$/.exec(p.period), end = new Date();
      if (unit === 'Y') end.setFullYear(end.getFullYear() + Number(n)); else end.setMonth(end.getMonth() + Number(n));
      u.subscription = { status: 'active', provider: 'gplay', providerData: { sku, purchaseToken, date: S.now() }, expireDate: end.getTime(),
        sharedWith: p.sharedSlots > 0 ? Array.from({ length: p.sharedSlots }, () => ({ userId: null })) : null };
    } else (u.purchases ??= []).push({ sku, purchaseToken, date: S.now() });
    save();
    res.json(store(u));
  });

  app.put('/store/subscription/add-member/gplay', auth, (req, res) => {
    const slot = slotOf(req, res);
    if (!slot) return;
    const member = S.userByToken(req.body.token);
    if (!member || member.id === req.user.id) return error(res, 404, 'error_user_not_found');
    if (slot.userId || member.subscription || membership(member)) return error(res, 409, 'error_slot_or_member_taken');
    Object.assign(slot, { userId: member.id, sinceDate: S.now() });
    save();
    res.json(store(req.user));
  });

  app.put('/store/subscription/remove-member/gplay', auth, (req, res) => {
    const slot = slotOf(req, res);
    if (!slot) return;
    if (!slot.userId || slot.userId !== req.body.memberId) return error(res, 404, 'error_user_not_found');
    Object.assign(slot, { userId: null, sinceDate: null });
    save();
    res.json(store(req.user));
  });

  // Only a shared plan is left here; a Google Play subscription is cancelled in the Play Store.
  app.delete('/store/subscription', auth, (req, res) => {
    const m = membership(req.user);
    if (!m) return error(res, req.user.subscription ? 400 : 404, req.user.subscription ? 'error_cancel_on_store' : 'error_subscription_not_found');
    Object.assign(m.slot, { userId: null, sinceDate: null });
    save();
    res.json({ success: true });
  });
};
