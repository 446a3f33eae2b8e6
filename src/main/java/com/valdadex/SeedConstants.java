package com.valdadex;

/**
 * SEED定数インタフェース
 */
interface SeedConstants {
}
