package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model

import android.util.Pair
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData

object CardInfoVOUtils {
    /**
     * Field-by-field equality. Null or any non-CardInfoVO gives false, and the check stops at the
     * first differing pair.
     */
    @JvmStatic
    fun equals(cardInfoVO: CardInfoVO, obj: Any?): Boolean {
        if (obj is CardInfoVO) {
            // Pairs box primitive fields. The != below calls equals, so nulls compare without
            // throwing and two nulls match.
            val compareList: MutableList<Pair<Any?, Any?>> = ArrayList()
            // init and update leave b alone, so after update two objects are equal only if their b
            // already matched.
            compareList.add(Pair.create(cardInfoVO.b, obj.b))
            compareList.add(Pair.create(cardInfoVO.c, obj.c))
            compareList.add(Pair.create(cardInfoVO.d, obj.d))
            compareList.add(Pair.create(cardInfoVO.e, obj.e))
            compareList.add(Pair.create(cardInfoVO.f, obj.f))
            compareList.add(Pair.create(cardInfoVO.g, obj.g))
            compareList.add(Pair.create(cardInfoVO.h, obj.h))
            compareList.add(Pair.create(cardInfoVO.i, obj.i))
            compareList.add(Pair.create(cardInfoVO.E, obj.E))
            compareList.add(Pair.create(cardInfoVO.G, obj.G))
            compareList.add(Pair.create(cardInfoVO.H, obj.H))
            compareList.add(Pair.create(cardInfoVO.I, obj.I))
            compareList.add(Pair.create(cardInfoVO.j, obj.j))
            compareList.add(Pair.create(cardInfoVO.k, obj.k))
            compareList.add(Pair.create(cardInfoVO.l, obj.l))
            compareList.add(Pair.create(cardInfoVO.m, obj.m))
            compareList.add(Pair.create(cardInfoVO.n, obj.n))
            compareList.add(Pair.create(cardInfoVO.o, obj.o))
            compareList.add(Pair.create(cardInfoVO.p, obj.p))
            compareList.add(Pair.create(cardInfoVO.q, obj.q))
            compareList.add(Pair.create(cardInfoVO.r, obj.r))
            compareList.add(Pair.create(cardInfoVO.s, obj.s))
            compareList.add(Pair.create(cardInfoVO.t, obj.t))
            compareList.add(Pair.create(cardInfoVO.u, obj.u))
            compareList.add(Pair.create(cardInfoVO.v, obj.v))
            compareList.add(Pair.create(cardInfoVO.w, obj.w))
            compareList.add(Pair.create(cardInfoVO.x, obj.x))
            compareList.add(Pair.create(cardInfoVO.y, obj.y))
            compareList.add(Pair.create(cardInfoVO.z, obj.z))
            compareList.add(Pair.create(cardInfoVO.A, obj.A))
            compareList.add(Pair.create(cardInfoVO.B, obj.B))
            compareList.add(Pair.create(cardInfoVO.C, obj.C))
            compareList.add(Pair.create(cardInfoVO.D, obj.D))
            compareList.add(Pair.create(cardInfoVO.F, obj.F))
            compareList.add(Pair.create(cardInfoVO.K, obj.K))
            compareList.add(Pair.create(cardInfoVO.L, obj.L))
            compareList.add(Pair.create(cardInfoVO.M, obj.M))
            compareList.add(Pair.create(cardInfoVO.N, obj.N))
            compareList.add(Pair.create(cardInfoVO.O, obj.O))
            compareList.add(Pair.create(cardInfoVO.P, obj.P))
            compareList.add(Pair.create(cardInfoVO.Q, obj.Q))
            compareList.add(Pair.create(cardInfoVO.R, obj.R))
            compareList.add(Pair.create(cardInfoVO.S, obj.S))
            compareList.add(Pair.create(cardInfoVO.T, obj.T))
            compareList.add(Pair.create(cardInfoVO.U, obj.U))
            compareList.add(Pair.create(cardInfoVO.V, obj.V))
            compareList.add(Pair.create(cardInfoVO.W, obj.W))
            compareList.add(Pair.create(cardInfoVO.Y, obj.Y))
            compareList.add(Pair.create(cardInfoVO.c0, obj.c0))
            compareList.add(Pair.create(cardInfoVO.d0, obj.d0))
            compareList.add(Pair.create(cardInfoVO.e0, obj.e0))
            compareList.add(Pair.create(cardInfoVO.f0, obj.f0))
            compareList.add(Pair.create(cardInfoVO.g0, obj.g0))
            compareList.add(Pair.create(cardInfoVO.h0, obj.h0))
            compareList.add(Pair.create(cardInfoVO.i0, obj.i0))
            compareList.add(Pair.create(cardInfoVO.k0, obj.k0))
            compareList.add(Pair.create(cardInfoVO.m0, obj.m0))
            compareList.add(Pair.create(cardInfoVO.n0, obj.n0))
            compareList.add(Pair.create(cardInfoVO.l0, obj.l0))
            compareList.add(Pair.create(cardInfoVO.j0, obj.j0))
            compareList.add(Pair.create(cardInfoVO.o0, obj.o0))
            // Any field added to CardInfoVO must be listed above, or objects differing only in it
            // compare equal.
            for (compareItem in compareList) {
                if (compareItem.first != compareItem.second) {
                    return false
                }
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun init(cardInfoVO: CardInfoVO) {
        cardInfoVO.c = ""
        cardInfoVO.d = ""
        cardInfoVO.e = ""
        cardInfoVO.f = 0
        cardInfoVO.g = ""
        cardInfoVO.h = ""
        cardInfoVO.i = ""
        cardInfoVO.j = ""
        cardInfoVO.k = ""
        cardInfoVO.l = ""
        cardInfoVO.m = ""
        cardInfoVO.n = ""
        cardInfoVO.o = ""
        cardInfoVO.p = ""
        cardInfoVO.q = ""
        cardInfoVO.r = ""
        cardInfoVO.s = ""
        cardInfoVO.t = ""
        cardInfoVO.u = 0
        cardInfoVO.v = ""
        cardInfoVO.w = ""
        cardInfoVO.x = ""
        cardInfoVO.y = ""
        cardInfoVO.z = ""
        cardInfoVO.A = ""
        cardInfoVO.B = ""
        cardInfoVO.C = ""
        cardInfoVO.D = 0
        cardInfoVO.E = ""
        cardInfoVO.F = ""
        cardInfoVO.G = ""
        cardInfoVO.H = ""
        cardInfoVO.I = ""
        cardInfoVO.J = ""
        cardInfoVO.K = ""
        // L defaults to 1, unlike the other numeric fields.
        cardInfoVO.L = 1
        cardInfoVO.M = ""
        cardInfoVO.N = ""
        cardInfoVO.O = ""
        cardInfoVO.P = ""
        cardInfoVO.Q = ""
        cardInfoVO.R = ""
        cardInfoVO.S = false
        cardInfoVO.T = 0
        cardInfoVO.U = 0
        cardInfoVO.V = 0
        cardInfoVO.W = 0
        cardInfoVO.Y = ""
        cardInfoVO.c0 = ""
        cardInfoVO.d0 = 0
        cardInfoVO.e0 = ""
        cardInfoVO.f0 = ""
        cardInfoVO.g0 = ""
        cardInfoVO.h0 = ""
        cardInfoVO.i0 = ""
        cardInfoVO.k0 = ""
        cardInfoVO.m0 = ""
        cardInfoVO.n0 = ""
        cardInfoVO.l0 = ""
        cardInfoVO.j0 = ""
        cardInfoVO.o0 = false
    }

    @JvmStatic
    fun update(cardInfoVO: CardInfoVO, source: CardInfoVO?) {
        if (source == null) {
            return
        }
        cardInfoVO.c = source.c
        cardInfoVO.d = source.d
        cardInfoVO.e = source.e
        cardInfoVO.f = source.f
        cardInfoVO.g = source.g
        cardInfoVO.h = source.h
        cardInfoVO.i = source.i
        cardInfoVO.j = source.j
        cardInfoVO.k = source.k
        cardInfoVO.l = source.l
        cardInfoVO.m = source.m
        cardInfoVO.n = source.n
        cardInfoVO.o = source.o
        cardInfoVO.p = source.p
        cardInfoVO.q = source.q
        cardInfoVO.r = source.r
        cardInfoVO.s = source.s
        cardInfoVO.t = source.t
        cardInfoVO.u = source.u
        cardInfoVO.v = source.v
        cardInfoVO.w = source.w
        cardInfoVO.x = source.x
        cardInfoVO.y = source.y
        cardInfoVO.z = source.z
        cardInfoVO.A = source.A
        cardInfoVO.B = source.B
        cardInfoVO.C = source.C
        cardInfoVO.D = source.D
        cardInfoVO.E = source.E
        cardInfoVO.F = source.F
        cardInfoVO.G = source.G
        cardInfoVO.H = source.H
        cardInfoVO.I = source.I
        cardInfoVO.J = source.J
        cardInfoVO.K = source.K
        cardInfoVO.L = source.L
        cardInfoVO.M = source.M
        cardInfoVO.N = source.N
        cardInfoVO.O = source.O
        cardInfoVO.P = source.P
        cardInfoVO.Q = source.Q
        cardInfoVO.R = source.R
        cardInfoVO.S = source.S
        cardInfoVO.T = source.T
        cardInfoVO.U = source.U
        cardInfoVO.V = source.V
        cardInfoVO.W = source.W
        cardInfoVO.Y = source.Y
        cardInfoVO.c0 = source.c0
        cardInfoVO.d0 = source.d0
        cardInfoVO.e0 = source.e0
        cardInfoVO.f0 = source.f0
        cardInfoVO.g0 = source.g0
        cardInfoVO.h0 = source.h0
        cardInfoVO.i0 = source.i0
        cardInfoVO.k0 = source.k0
        cardInfoVO.m0 = source.m0
        cardInfoVO.n0 = source.n0
        cardInfoVO.l0 = source.l0
        cardInfoVO.j0 = source.j0
        cardInfoVO.o0 = source.o0
    }

    @JvmStatic
    fun getCardInfoData(data: RowData?): CardInfoVO? {
        if (data == null) {
            return null
        }
        return if (data is CardInfoVO) {
            data
        } else {
            null
        }
    }
}
