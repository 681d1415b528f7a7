-- Stand-in for the IBPS platform's host tables that this service reads: only the columns it uses.

CREATE TABLE IF NOT EXISTS ibps_party_user (
    id_ VARCHAR(64) PRIMARY KEY,
    account_ VARCHAR(128),
    mobile_ VARCHAR(32)
);
