-- Demo schema for the schema viewer: composite primary keys and foreign keys, one of them composite.
-- Loaded by scripts/mariadb into the ORM_DB_NAME database; safe to load again.
CREATE TABLE IF NOT EXISTS customer (
    id INT NOT NULL,
    name VARCHAR(80) NOT NULL,
    email VARCHAR(120) UNIQUE,
    PRIMARY KEY (id)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS product (
    code VARCHAR(20) NOT NULL,
    variant INT NOT NULL,
    title VARCHAR(120) NOT NULL,
    price DECIMAL(10,2),
    PRIMARY KEY (code, variant)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS purchase_order (
    customer_id INT NOT NULL,
    order_no INT NOT NULL,
    placed_on DATE,
    PRIMARY KEY (customer_id, order_no),
    CONSTRAINT fk_order_customer FOREIGN KEY (customer_id) REFERENCES customer (id)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS order_line (
    customer_id INT NOT NULL,
    order_no INT NOT NULL,
    line_no INT NOT NULL,
    product_code VARCHAR(20) NOT NULL,
    product_variant INT NOT NULL,
    quantity INT NOT NULL DEFAULT 1,
    PRIMARY KEY (customer_id, order_no, line_no),
    CONSTRAINT fk_line_order FOREIGN KEY (customer_id, order_no)
        REFERENCES purchase_order (customer_id, order_no),
    CONSTRAINT fk_line_product FOREIGN KEY (product_code, product_variant)
        REFERENCES product (code, variant)
) ENGINE=InnoDB;
