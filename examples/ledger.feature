Feature: Contracts on two ledger peers

  Background:
    Given the peers
      | name  | url                   |
      | alice | http://localhost:8080 |
      | bob   | http://localhost:8090 |
    And the template from file "examples/sale.csl" as "sale" on peer "alice"

  Scenario: A sale is paid and delivered
    When I instantiate "sale" with entrypoint "Sale" and the following arguments as "sale1" on peer "alice"
      | "bob" |
    Then the expected actions for contract "sale1" on peer "alice" should be:
      | agent | type    |
      | bob   | Payment |
      | *     | Cancel  |
    And adding the following events to contract "sale1" on peer "bob" should fail
      | csl                                      | error                     |
      | Payment { agent = "carol", amount = 10 } | Unexpected event: Payment |
    When I add the following events to "sale1" on peer "bob"
      | Payment { agent = "bob", amount = 10 } |
    Then the contract "sale1" on peer "alice" should be
      """
      <"alice"> Delivery
      """
    And the reports for contract "sale1" on peer "bob" should be
      | csl    | result  |
      | buyer  | "bob"   |
      | seller | "alice" |
    And there should be the same version of contract "sale1" on peers "alice,bob"

  Scenario: Templates inline, peers, and a contract's id as an argument
    Given the following template as "offer" on peer "bob"
      """
      type Offer { agent : String, timestamp : Instant }
      type Accept { agent : String, timestamp : Instant }
      contract Open = <*> Offer or <*> Accept
      contract Answer(party, counterparty) = <party> Offer then <counterparty> Accept
      """
    When I instantiate "offer" with entrypoint "Open" as "open" on peer "bob"
    And I instantiate "offer" with entrypoint "Open" and peers "alice" as "shared" on peer "bob"
    And I instantiate "offer" with entrypoint "Answer" and the following arguments and peers "alice,bob" as "answer" on peer "bob"
      | "alice"   |
      | "$(open)" |
    Then the expected actions for contract "open" on peer "alice" should contain:
      | agent | type  |
      | *     | Offer |
    And the expected actions for contract "shared" on peer "alice" should contain:
      | agent | type   |
      | *     | Accept |
    When I add the following events to "answer" on peer "alice"
      | Offer { agent = "alice" }     |
      | Accept { agent = "$(open)" }  |
    Then the contract "answer" on peer "bob" should be
      """
      success
      """
    And the following template on peer "alice" should be invalid
      """
      contract Broken = <*> Offer then
      """
