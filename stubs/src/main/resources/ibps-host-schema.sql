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

-- Form, BO, data template, dataset, bpm and service definitions, read by the menu-link configuration.
CREATE TABLE IF NOT EXISTS ibps_form_def (
    id_ VARCHAR(64) PRIMARY KEY,
    key_ VARCHAR(128),
    name_ VARCHAR(255),
    is_main_ CHAR(1)
);

CREATE TABLE IF NOT EXISTS ibps_form_bo (
    form_id_ VARCHAR(64),
    bo_id_ VARCHAR(64),
    bo_code_ VARCHAR(128)
);

CREATE TABLE IF NOT EXISTS ibps_form_field (
    form_id_ VARCHAR(64),
    field_type_ VARCHAR(64),
    field_options_ VARCHAR(4000)
);

CREATE TABLE IF NOT EXISTS ibps_bo_def (
    id_ VARCHAR(64) PRIMARY KEY,
    code_ VARCHAR(128),
    name_ VARCHAR(255),
    is_main_ CHAR(1)
);

CREATE TABLE IF NOT EXISTS ibps_bo_def_rel (
    parent_id_ VARCHAR(64),
    sub_id_ VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS ibps_data_template_def (
    id_ VARCHAR(64) PRIMARY KEY,
    key_ VARCHAR(128),
    name_ VARCHAR(255),
    dataset_key_ VARCHAR(128),
    attrs_ VARCHAR(4000)
);

CREATE TABLE IF NOT EXISTS ibps_data_template_tpl (
    template_id_ VARCHAR(64),
    function_buttons_ VARCHAR(4000),
    attrs_ VARCHAR(4000)
);

CREATE TABLE IF NOT EXISTS ibps_data_dataset (
    id_ VARCHAR(64) PRIMARY KEY,
    key_ VARCHAR(128),
    name_ VARCHAR(255),
    from_ VARCHAR(128),
    type_ VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS ibps_bpm_def (
    def_key_ VARCHAR(128),
    name_ VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS ibps_serv_service (
    id_ VARCHAR(64) PRIMARY KEY,
    key_ VARCHAR(128),
    name_ VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS ibps_party_user_role (
    user_id_ VARCHAR(64),
    role_id_ VARCHAR(64)
);
