/*
 * Maps each fantasy role to the permission strings it grants, held in one shared mutable map.
 */
package com.garmelin.app.models

import java.util.HashMap

/**
 * OWNER has every ADMIN permission plus add-user-role and delete-user-role, while BETTOR has only
 * add-wager; get returns null only for a key with no entry, and all three roles have one.
 */
val fantasyPermissionsByRole: HashMap<FantasyRole, Array<String>> = hashMapOf(
        Pair(
            FantasyRole.OWNER,
            arrayOf(
                "user_challenge_bet_results",
                "set-fantasy-settings",
                "add-user-role",
                "delete-user-role",
                "add-bet",
                "delete-bet",
                "set-bet-close-date",
                "add-wager",
                "delete-wager"
            )
        ),
        Pair(
            FantasyRole.ADMIN,
            arrayOf(
                "user_challenge_bet_results",
                "set-fantasy-settings",
                "add-bet",
                "delete-bet",
                "set-bet-close-date",
                "add-wager",
                "delete-wager"
            )
        ),
        Pair(
            FantasyRole.BETTOR,
            arrayOf(
                "add-wager"
            )
        )
    )
