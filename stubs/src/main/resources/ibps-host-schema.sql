-- Stand-in for the IBPS platform's host tables that this service reads or writes: only the columns it uses.

CREATE TABLE IF NOT EXISTS ibps_party_user (
    id_ VARCHAR(64) PRIMARY KEY,
    account_ VARCHAR(128),
    mobile_ VARCHAR(32)
);

-- roles; authorizations are comma-separated ids
CREATE TABLE IF NOT EXISTS ibps_party_role (
    id_ VARCHAR(64) PRIMARY KEY,
    name_ VARCHAR(128),
    project_authorization_ VARCHAR(2000),
    app_authorization_ VARCHAR(2000)
);

-- attributes of parties (user_id_: the party, of the type party_type_)
CREATE TABLE IF NOT EXISTS ibps_party_attr (
    id_ VARCHAR(64) PRIMARY KEY,
    party_type_ VARCHAR(64),
    user_id_ VARCHAR(64),
    name_ VARCHAR(128),
    value_ VARCHAR(512)
);
