package uz.anncorp.smeta.core.data

import kotlinx.serialization.json.Json

/** The account's reads over [dataSource]; ApiSession rebuilds it whenever the source changes. */
class AccountRepository(private val dataSource: DataSource, private val json: Json)
