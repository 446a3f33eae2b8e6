/*
 * Single shared factory that builds a new SeedHttpClient on every call: getLtvClient passes true
 * for the LTV URL and getRefererClient passes false for the referrer URL.
 */
package com.valdadex;

/**
 * SeedHttpClientを生成するファクトリクラス
 *
 */
final class SeedHttpClientFactory {
	private static SeedHttpClientFactory instance = new SeedHttpClientFactory();

	/**
	 * コンストラクタ
	 */
	private SeedHttpClientFactory() {
	}

	/**
	 * インスタンス取得
	 * @return
	 */
	public static SeedHttpClientFactory getInstance() {
		return instance;
	}

	/**
	 * LTV用SeedHttpClientを返します。
	 * @return
	 */
	static SeedHttpClient getLtvClient() {
		return getInstance().getSeedHttpClient(true);
	}

	/**
	 * デフォルトのSeedHttpClientを返します。
	 * @return
	 */
	static SeedHttpClient getRefererClient() {
		return getInstance().getSeedHttpClient(false);
	}

	SeedHttpClient getSeedHttpClient(boolean ltv) {
		return new SeedHttpClient(ltv);
	}
}
