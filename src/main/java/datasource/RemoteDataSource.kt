package datasource

/** The Koin-bound name of [remote.RemoteDataSource]. */
typealias RemoteDataSource = remote.RemoteDataSource
