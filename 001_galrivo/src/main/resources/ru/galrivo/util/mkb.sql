-- Справочник МКБ-10 для MKBDialog: ID идут по порядку строк, начиная с 1
CREATE TABLE MKB (
    ID INTEGER NOT NULL PRIMARY KEY,
    KOD_DIAGNOSIS VARCHAR(10) NOT NULL,
    DIAGNOSIS VARCHAR(500) NOT NULL
)
